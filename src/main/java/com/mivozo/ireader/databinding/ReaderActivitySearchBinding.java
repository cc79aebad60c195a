/*
 * Gives typed, non-null access to the seven views of the reader_activity_search layout under a
 * CoordinatorLayout root: an app bar, a toolbar, a button, a progress bar, a list, a swipe-refresh
 * container and an AppCompat SearchView. inflate always hands the new tree to bind. bind looks up
 * each child by id in field order and builds the binding once all seven are found, or throws
 * naming the first missing id.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderActivitySearchBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnSource;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rcySearch;

  /**
   * This is the androidx.appcompat SearchView, so code using this field works with the AppCompat
   * API.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final SwipyRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  private ReaderActivitySearchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnSource, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rcySearch, @NonNull SearchView searchView,
      @NonNull SwipyRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnSource = btnSource;
    this.progressBar = progressBar;
    this.rcySearch = rcySearch;
    this.searchView = searchView;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the result is not in any hierarchy until the caller adds
    // getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. addView below does it when asked, so parent is required
    // whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivitySearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      id = ViewIds.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = ViewIds.btn_source;
      Button btnSource = ViewBindings.findChildViewById(rootView, id);
      if (btnSource == null) {
        break missingId;
      }

      id = ViewIds.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.rcy_search;
      RecyclerView rcySearch = ViewBindings.findChildViewById(rootView, id);
      if (rcySearch == null) {
        break missingId;
      }

      id = ViewIds.searchView;
      // findChildViewById is generic, so the assignment has no visible cast. A view of another
      // type under this id fails with ClassCastException here rather than returning null.
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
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

      // All seven lookups succeeded; the root, which is never looked up, is cast to
      // CoordinatorLayout.
      return new ReaderActivitySearchBinding((CoordinatorLayout) rootView, appbar, btnSource,
          progressBar, rcySearch, searchView, swipeRefresh, toolbar);
    }
    // Example: with appbar, btn_source and progress_bar present but rcy_search absent, id holds
    // rcy_search here, and the message ends with that id's package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
