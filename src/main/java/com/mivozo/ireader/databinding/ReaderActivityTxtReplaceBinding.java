/*
 * Binds the reader_activity_txt_replace layout: a CoordinatorLayout root containing an
 * AppBarLayout, a MaterialToolbar, a title TextView, a done ImageButton, a content TextView, a
 * LinearLayout and a RecyclerView. Callers inflate through either overload, both of which end in
 * bind, or call bind on a root they inflated themselves. bind resolves seven children in a fixed
 * order and either returns a fully populated binding or throws, so no public field is ever null.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
 * Instances come only from bind through the private constructor; each field refers to a view
 * inside the tree returned by getRoot.
 */
public final class ReaderActivityTxtReplaceBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageButton btnDone;

  @NonNull
  public final LinearLayout llDeletes;

  @NonNull
  public final RecyclerView rcyDeletes;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView txtContent;

  private ReaderActivityTxtReplaceBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ImageButton btnDone, @NonNull LinearLayout llDeletes,
      @NonNull RecyclerView rcyDeletes, @NonNull MaterialToolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull TextView txtContent) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnDone = btnDone;
    this.llDeletes = llDeletes;
    this.rcyDeletes = rcyDeletes;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.txtContent = txtContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityTxtReplaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached so inflate returns the layout root itself rather than parent; it
   * is then added to parent when attachToRoot is true, which needs a non-null parent.
   */
  @NonNull
  public static ReaderActivityTxtReplaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(LayoutIds.reader_activity_txt_replace, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityTxtReplaceBinding bind(@NonNull View rootView) {
    // The lookups run appbar, btn_done, ll_deletes, rcy_deletes, toolbar, toolbar_title,
    // txt_content, and the first null breaks out of missingId with id holding that view's id. If
    // only txt_content is missing, six lookups succeed and the seventh triggers the exception.
    int id;
    missingId: {
      id = ViewIds.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = ViewIds.btn_done;
      ImageButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = ViewIds.ll_deletes;
      LinearLayout llDeletes = ViewBindings.findChildViewById(rootView, id);
      if (llDeletes == null) {
        break missingId;
      }

      id = ViewIds.rcy_deletes;
      RecyclerView rcyDeletes = ViewBindings.findChildViewById(rootView, id);
      if (rcyDeletes == null) {
        break missingId;
      }

      // findChildViewById searches each child of the root and that child's descendants, so toolbar
      // is found at any depth under the root.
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

      id = ViewIds.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      // Cast to CoordinatorLayout; a layout with another root type fails here.
      return new ReaderActivityTxtReplaceBinding((CoordinatorLayout) rootView, appbar, btnDone,
          llDeletes, rcyDeletes, toolbar, toolbarTitle, txtContent);
    }
    // The resource name replaces the raw integer in the message, so the missing view can be
    // identified from the log.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
