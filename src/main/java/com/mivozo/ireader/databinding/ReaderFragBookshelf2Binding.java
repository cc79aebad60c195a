/*
 * Binds the second bookshelf layout, a LinearLayout root holding a Banner, a ViewPager2 and a
 * BlockViewPager2TouchLayout. inflate loads the layout, attaches it only on request, and hands the
 * root to bind. bind looks the three children up in order and either returns the binding or throws
 * naming the first missing id.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.view.BlockViewPager2TouchLayout;
import com.youth.banner.Banner;

public final class ReaderFragBookshelf2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final BlockViewPager2TouchLayout readerTouchBlocker;

  /**
   * Private so a binding exists only after bind has found all three views.
   */
  private ReaderFragBookshelf2Binding(@NonNull LinearLayout rootView, @NonNull Banner banner,
      @NonNull ViewPager2 pager, @NonNull BlockViewPager2TouchLayout readerTouchBlocker) {
    this.rootView = rootView;
    this.banner = banner;
    this.pager = pager;
    this.readerTouchBlocker = readerTouchBlocker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragBookshelf2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attach false, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragBookshelf2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the LinearLayout root; addView then
    // attaches it and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_frag_bookshelf2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragBookshelf2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // id changes before each lookup, so a break reports the first missing view; with banner
    // present and pager absent, the message names pager and reader_touch_blocker is never looked
    // up.
    missingId: {
      id = ViewIds.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = ViewIds.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = ViewIds.reader_touch_blocker;
      BlockViewPager2TouchLayout readerTouchBlocker = ViewBindings.findChildViewById(rootView, id);
      if (readerTouchBlocker == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new ReaderFragBookshelf2Binding((LinearLayout) rootView, banner, pager,
          readerTouchBlocker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
