/*
 * Binds the reader_activity_source layout to typed view references: a CoordinatorLayout root
 * holding a toolbar, a catalog RecyclerView, a RecyclerViewFastScroller, an ImageView, and a
 * LinearLayout with OK and cancel buttons. Callers either inflate the layout through one of the
 * two inflate methods, both of which end in bind, or pass a root they inflated themselves to bind.
 * bind resolves every required child once, so after construction each public field is non-null and
 * fixed for the life of the binding.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.view.RecyclerViewFastScroller;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class ReaderActivitySourceBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts it to CoordinatorLayout, so a
   * layout whose root is another type fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView imgScrollbar;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RecyclerView rcyCatalog;

  @NonNull
  public final RecyclerViewFastScroller recyFastScroll;

  @NonNull
  public final MaterialToolbar toolbar;

  private ReaderActivitySourceBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnOk, @NonNull ImageView imgScrollbar,
      @NonNull LinearLayout llBottom, @NonNull RecyclerView rcyCatalog,
      @NonNull RecyclerViewFastScroller recyFastScroll, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.imgScrollbar = imgScrollbar;
    this.llBottom = llBottom;
    this.rcyCatalog = rcyCatalog;
    this.recyFastScroll = recyFastScroll;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached; the caller must add getRoot() to a view hierarchy.
   */
  @NonNull
  public static ReaderActivitySourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the inflater returns the layout's own root and uses parent
   * only for its layout params, then adds the root when attachToRoot is true; that path needs a
   * non-null parent.
   */
  @NonNull
  public static ReaderActivitySourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(LayoutIds.reader_activity_source, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivitySourceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in field order inside the labeled block, and the first
    // lookup that returns null breaks out with id still holding that view's id. For example, if
    // both btn_ok and toolbar are missing, the message names btn_ok only, since the search stops
    // there.
    int id;
    missingId: {
      id = ViewIds.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ViewIds.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = ViewIds.img_scrollbar;
      ImageView imgScrollbar = ViewBindings.findChildViewById(rootView, id);
      if (imgScrollbar == null) {
        break missingId;
      }

      id = ViewIds.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = ViewIds.rcy_catalog;
      RecyclerView rcyCatalog = ViewBindings.findChildViewById(rootView, id);
      if (rcyCatalog == null) {
        break missingId;
      }

      id = ViewIds.recy_fast_scroll;
      RecyclerViewFastScroller recyFastScroll = ViewBindings.findChildViewById(rootView, id);
      if (recyFastScroll == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded.
      return new ReaderActivitySourceBinding((CoordinatorLayout) rootView, btnCancel, btnOk,
          imgScrollbar, llBottom, rcyCatalog, recyFastScroll, toolbar);
    }
    // getResourceName turns the integer id into its package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
