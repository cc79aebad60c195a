/*
 * Gives typed access to the views of the reader_frag_bookshelf layout, which is rooted in a
 * LinearLayout. Both inflate methods end in bind, so every instance passes the same presence
 * checks. bind resolves five children by id: an ad FrameLayout, a Banner, the empty-state text,
 * the bookshelf RecyclerView and its SwipeRefreshLayout. The private constructor then stores them.
 * Callers reach the widgets through the public final fields and the root through getRoot.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.youth.banner.Banner;

public final class ReaderFragBookshelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final Banner banner;

  @NonNull
  public final TextView layoutEmpty;

  @NonNull
  public final RecyclerView rcyBookshelf;

  @NonNull
  public final SwipeRefreshLayout refresh;

  private ReaderFragBookshelfBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull Banner banner, @NonNull TextView layoutEmpty,
      @NonNull RecyclerView rcyBookshelf, @NonNull SwipeRefreshLayout refresh) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.banner = banner;
    this.layoutEmpty = layoutEmpty;
    this.rcyBookshelf = rcyBookshelf;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes of the inflated root are not turned into layout
    // parameters. The caller must supply them when it adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragBookshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true but parent is null, the addView call below throws a
    // NullPointerException before bind runs.
    View root = inflater.inflate(LayoutIds.reader_frag_bookshelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragBookshelfBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Each id is stored before its lookup, so a break leaves id pointing at the view that failed.
    // For example, if the banner is missing, the search stops at the second step and the error
    // names the banner resource. The list and the refresh view are never searched.
    missingId: {
      id = ViewIds.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = ViewIds.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = ViewIds.layout_empty;
      TextView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = ViewIds.rcy_bookshelf;
      RecyclerView rcyBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (rcyBookshelf == null) {
        break missingId;
      }

      id = ViewIds.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout. Any other root type fails
      // here with a ClassCastException, not with the missing-view error.
      return new ReaderFragBookshelfBinding((LinearLayout) rootView, adContainer, banner,
          layoutEmpty, rcyBookshelf, refresh);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
