/*
 * Binds the reader_activity_source_check layout: a CoordinatorLayout root with an AppBarLayout, a
 * MaterialToolbar, a title TextView and a RecyclerView. The inflate overloads inflate the layout
 * and hand the root to bind, which resolves all four children or throws, so the public fields are
 * never null once a binding exists.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

/**
 * Built only through bind; the fields are final, so a binding stays tied to the one view tree it
 * was created from.
 */
public final class ReaderActivitySourceCheckBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RecyclerView rcySource;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private ReaderActivitySourceCheckBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull RecyclerView rcySource,
      @NonNull MaterialToolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.rcySource = rcySource;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivitySourceCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached so that inflate returns the layout root rather than parent, and
   * bind always receives that root; attachToRoot true then adds it to parent, which must be
   * non-null.
   */
  @NonNull
  public static ReaderActivitySourceCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(LayoutIds.reader_activity_source_check, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivitySourceCheckBinding bind(@NonNull View rootView) {
    // Resolves appbar, rcy_source, toolbar and toolbar_title in that order; the first missing one
    // leaves its id in id and leads to the NullPointerException below.
    int id;
    missingId: {
      id = ViewIds.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = ViewIds.rcy_source;
      RecyclerView rcySource = ViewBindings.findChildViewById(rootView, id);
      if (rcySource == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ReaderActivitySourceCheckBinding((CoordinatorLayout) rootView, appbar, rcySource,
          toolbar, toolbarTitle);
    }
    // The message carries the resource name, for example package:id/toolbar_title if the title
    // view is absent, rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
