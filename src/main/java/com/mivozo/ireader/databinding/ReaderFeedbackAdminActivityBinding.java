/*
 * Binds the admin feedback layout, a CoordinatorLayout root, to four typed child views. inflate
 * loads the layout, optionally attaches it to a parent, and hands the root to bind. bind fetches
 * the app bar, list, tab strip and toolbar in that order and fails on the first one that is
 * absent. The result is an immutable holder of view references, read through its public fields and
 * getRoot.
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
import com.google.android.material.tabs.TabLayout;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderFeedbackAdminActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RecyclerView rcyList;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private ReaderFeedbackAdminActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull RecyclerView rcyList, @NonNull TabLayout tablayout,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.rcyList = rcyList;
    this.tablayout = tablayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFeedbackAdminActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, leaving layout params to the root's own
    // defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFeedbackAdminActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the returned view as the
    // layout root even when a parent is given. Passing attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(LayoutIds.reader_feedback_admin_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFeedbackAdminActivityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // id is updated before each lookup, so on a break it identifies the missing view; if only
    // tablayout is absent, id equals ViewIds.tablayout and toolbar is never looked up.
    missingId: {
      id = ViewIds.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = ViewIds.rcy_list;
      RecyclerView rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = ViewIds.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires the supplied root to be a CoordinatorLayout; any other root type fails with
      // ClassCastException here.
      return new ReaderFeedbackAdminActivityBinding((CoordinatorLayout) rootView, appbar, rcyList,
          tablayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
