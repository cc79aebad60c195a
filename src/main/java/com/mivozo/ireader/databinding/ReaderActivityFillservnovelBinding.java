/*
 * Binds a CoordinatorLayout-rooted layout to its app bar, two image buttons, a RecyclerView, a
 * MaterialToolbar and a title TextView. Control runs from either inflate overload into bind, which
 * resolves the six views in order and builds the binding only when every one is present. The
 * shared id local carries the failing id out of the labelled block into the error message, so the
 * lookup order decides which view is reported. Nothing is shared between instances; each binding
 * holds references into a single view tree.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class ReaderActivityFillservnovelBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton ibtnRefresh;

  @NonNull
  public final ImageButton ibtnSelect;

  @NonNull
  public final RecyclerView rcyList;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtTitle;

  /**
   * Every argument comes from bind's successful lookups, and rootView from a cast of the view it
   * was given.
   */
  private ReaderActivityFillservnovelBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageButton ibtnRefresh,
      @NonNull ImageButton ibtnSelect, @NonNull RecyclerView rcyList,
      @NonNull MaterialToolbar toolbar, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.ibtnRefresh = ibtnRefresh;
    this.ibtnSelect = ibtnSelect;
    this.rcyList = rcyList;
    this.toolbar = toolbar;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityFillservnovelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityFillservnovelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, even when asked to; attaching is done by the addView call
    // below. So with attachToParent true and a null parent, the result is a NullPointerException
    // rather than a detached view.
    View root = inflater.inflate(LayoutIds.reader_activity_fillservnovel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityFillservnovelBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = ViewIds.ibtn_refresh;
      ImageButton ibtnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ibtnRefresh == null) {
        break missingId;
      }

      id = ViewIds.ibtn_select;
      ImageButton ibtnSelect = ViewBindings.findChildViewById(rootView, id);
      if (ibtnSelect == null) {
        break missingId;
      }

      id = ViewIds.rcy_list;
      RecyclerView rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      // The id ViewIds.toolbar is looked up only under this rootView, so other layouts that reuse
      // the id do not interfere.
      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root cast comes after all six lookups, so a wrong root type surfaces as
      // ClassCastException only when every child is present.
      return new ReaderActivityFillservnovelBinding((CoordinatorLayout) rootView, appBarLayout,
          ibtnRefresh, ibtnSelect, rcyList, toolbar, txtTitle);
    }
    // If ibtn_refresh and rcy_list are both absent, the break at ibtn_refresh leaves that id in
    // place, and only it is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
