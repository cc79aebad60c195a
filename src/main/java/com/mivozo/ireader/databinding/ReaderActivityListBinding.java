/*
 * Gives typed, non-null access to the four views of the reader_activity_list layout under its
 * CoordinatorLayout root. Both inflate methods end in bind, and bind can also be called on a view
 * tree built elsewhere. bind looks up each child by id and builds the object only when all four
 * are present; otherwise it throws, naming the first missing id. The private constructor sets
 * every field once, so a binding always points at one fixed view tree.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderActivityListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView rcyList;

  @NonNull
  public final SwipyRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  private ReaderActivityListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RecyclerView rcyList,
      @NonNull SwipyRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.rcyList = rcyList;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached here; the caller must add getRoot() to a container or set it as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so parent only supplies the root's layout params.
    // Attaching is done just below, which means a true attachToParent needs a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_activity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      id = ViewIds.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Checks run in field order and stop at the first null. If app_bar_layout is found but
      // rcy_list is not, id still holds rcy_list when the block is left.
      id = ViewIds.rcy_list;
      RecyclerView rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = ViewIds.swipe_refresh;
      SwipyRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is not looked up by id and must itself be a CoordinatorLayout, or this cast
      // throws ClassCastException.
      return new ReaderActivityListBinding((CoordinatorLayout) rootView, appBarLayout, rcyList,
          swipeRefresh, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
