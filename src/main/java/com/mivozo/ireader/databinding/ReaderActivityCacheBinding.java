/*
 * Binds the cache activity layout, whose root must be a CoordinatorLayout, to typed fields for its
 * list and toolbar. inflate builds the tree and passes it to bind. bind looks up rcy_cache and
 * then toolbar, and throws naming the first one missing, so a returned instance always has both
 * set.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderActivityCacheBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView rcyCache;

  @NonNull
  public final MaterialToolbar toolbar;

  private ReaderActivityCacheBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView rcyCache, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.rcyCache = rcyCache;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityCacheBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityCacheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root itself; attaching, when asked,
    // happens afterwards and needs a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_activity_cache, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityCacheBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ViewIds.rcy_cache;
      RecyclerView rcyCache = ViewBindings.findChildViewById(rootView, id);
      if (rcyCache == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ReaderActivityCacheBinding((CoordinatorLayout) rootView, rcyCache, toolbar);
    }
    // Turns the id kept from the failed step into its full resource name for the message. If both
    // views are missing, only rcy_cache is reported, since it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
