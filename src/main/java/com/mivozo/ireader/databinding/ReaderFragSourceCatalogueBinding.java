/*
 * Wraps the reader_frag_source_catalogue layout: a ConstraintLayout root with one BlockViewPager
 * and two Guideline children, all required. inflate creates the tree and passes it to bind, which
 * resolves the three ids in order. bind throws a NullPointerException naming the first id that is
 * not found, so every public field of a built binding is non-null.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BlockViewPager;

public final class ReaderFragSourceCatalogueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's BlockViewPager. The view under pager_source_cataloue must be that class or
   * a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BlockViewPager pagerSourceCataloue;

  @NonNull
  public final Guideline readerGuidelineBottom;

  @NonNull
  public final Guideline readerGuidelineTop;

  private ReaderFragSourceCatalogueBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockViewPager pagerSourceCataloue, @NonNull Guideline readerGuidelineBottom,
      @NonNull Guideline readerGuidelineTop) {
    this.rootView = rootView;
    this.pagerSourceCataloue = pagerSourceCataloue;
    this.readerGuidelineBottom = readerGuidelineBottom;
    this.readerGuidelineTop = readerGuidelineTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragSourceCatalogueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragSourceCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so parent only provides layout params. Attaching
    // happens in the next step, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_frag_source_catalogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragSourceCatalogueBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      id = ViewIds.pager_source_cataloue;
      BlockViewPager pagerSourceCataloue = ViewBindings.findChildViewById(rootView, id);
      if (pagerSourceCataloue == null) {
        break missingId;
      }

      id = ViewIds.reader_guideline_bottom;
      Guideline readerGuidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (readerGuidelineBottom == null) {
        break missingId;
      }

      id = ViewIds.reader_guideline_top;
      Guideline readerGuidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (readerGuidelineTop == null) {
        break missingId;
      }

      // Reached only when all three lookups found a view. The cast requires the layout's top
      // element to be a ConstraintLayout.
      return new ReaderFragSourceCatalogueBinding((ConstraintLayout) rootView, pagerSourceCataloue,
          readerGuidelineBottom, readerGuidelineTop);
    }
    // The lookup order is pager, then bottom guideline, then top guideline. If both guidelines are
    // missing, the message names reader_guideline_bottom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
