/*
 * Binds a CoordinatorLayout-rooted layout to a FrameLayout, an AppBarLayout, a RecyclerView and a
 * Toolbar, keeping each in a final field. inflate builds the tree and hands it to bind, and bind
 * can also be called alone on an existing tree. bind checks the four ids in a fixed order and
 * returns a binding only when all are found. Otherwise it throws, naming the first id that had no
 * match.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderActivityEndBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView rcyRecommend;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reached only from bind once all four views are non-null.
   */
  private ReaderActivityEndBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull AppBarLayout appBarLayout,
      @NonNull RecyclerView rcyRecommend, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.appBarLayout = appBarLayout;
    this.rcyRecommend = rcyRecommend;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach decision is taken out of the inflater's hands. The view is built against parent
    // for its layout params, then added only when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.reader_activity_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityEndBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = ViewIds.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = ViewIds.rcy_recommend;
      RecyclerView rcyRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rcyRecommend == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      // The field is typed as the appcompat Toolbar, so a MaterialToolbar in the layout also
      // binds, since it extends that class. A view of an unrelated type under this id throws
      // ClassCastException instead of counting as missing.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ReaderActivityEndBinding((CoordinatorLayout) rootView, adContainer, appBarLayout,
          rcyRecommend, toolbar);
    }
    // Lookups stop at the first null, so only one missing view is ever reported, even if later
    // ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
