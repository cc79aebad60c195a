/*
 * Binds the reader_item_frag_change_source_catalogue_page layout, whose root is a
 * ConstraintLayout, to fifteen public final child fields. These are two frame layouts, four
 * buttons, two linear layouts, a RecyclerView, a progress bar, four text views and one plain View.
 * The inflate overloads inflate that layout and pass its root to bind, which searches for each
 * child by id in the order the fields are declared. Only when all fifteen are found is the binding
 * built. Otherwise bind throws a NullPointerException naming the first id with no match.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderItemFragChangeSourceCataloguePageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDao;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnZheng;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * The view found under layout_empty must be a TextView or a subclass of it, or the typed
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView layoutEmpty;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llMsg;

  @NonNull
  public final RecyclerView recySource;

  @NonNull
  public final ProgressBar refresh;

  @NonNull
  public final TextView txtBooksource;

  @NonNull
  public final TextView txtInfourl;

  @NonNull
  public final TextView txtTitle;

  /**
   * Only the base View type is held, so callers must cast to reach any subclass methods.
   */
  @NonNull
  public final View view;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null.
   */
  private ReaderItemFragChangeSourceCataloguePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull Button btnCancel, @NonNull Button btnDao,
      @NonNull Button btnOk, @NonNull Button btnZheng, @NonNull FrameLayout flContainer,
      @NonNull TextView layoutEmpty, @NonNull LinearLayout llBottom, @NonNull LinearLayout llMsg,
      @NonNull RecyclerView recySource, @NonNull ProgressBar refresh,
      @NonNull TextView txtBooksource, @NonNull TextView txtInfourl, @NonNull TextView txtTitle,
      @NonNull View view) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnCancel = btnCancel;
    this.btnDao = btnDao;
    this.btnOk = btnOk;
    this.btnZheng = btnZheng;
    this.flContainer = flContainer;
    this.layoutEmpty = layoutEmpty;
    this.llBottom = llBottom;
    this.llMsg = llMsg;
    this.recySource = recySource;
    this.refresh = refresh;
    this.txtBooksource = txtBooksource;
    this.txtInfourl = txtInfourl;
    this.txtTitle = txtTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemFragChangeSourceCataloguePageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller receives a detached root and must add it to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemFragChangeSourceCataloguePageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to derive layout params here, and attaching is left to addView below.
    // attachToParent set to true with a null parent fails there.
    View root = inflater.inflate(LayoutIds.reader_item_frag_change_source_catalogue_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemFragChangeSourceCataloguePageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups stop at the first miss. With ad_container, btn_cancel and btn_dao present but btn_ok
    // absent, the break leaves id at ViewIds.btn_ok, and later views such as btn_zheng and
    // recy_source are never searched.
    missingId: {
      id = ViewIds.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = ViewIds.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ViewIds.btn_dao;
      Button btnDao = ViewBindings.findChildViewById(rootView, id);
      if (btnDao == null) {
        break missingId;
      }

      id = ViewIds.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = ViewIds.btn_zheng;
      Button btnZheng = ViewBindings.findChildViewById(rootView, id);
      if (btnZheng == null) {
        break missingId;
      }

      id = ViewIds.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = ViewIds.layout_empty;
      TextView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = ViewIds.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = ViewIds.ll_msg;
      LinearLayout llMsg = ViewBindings.findChildViewById(rootView, id);
      if (llMsg == null) {
        break missingId;
      }

      id = ViewIds.recy_source;
      // The generic lookup result is assigned to a RecyclerView variable. A view with this id of
      // another class throws ClassCastException here instead of reaching the null check.
      RecyclerView recySource = ViewBindings.findChildViewById(rootView, id);
      if (recySource == null) {
        break missingId;
      }

      id = ViewIds.refresh;
      ProgressBar refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = ViewIds.txt_booksource;
      TextView txtBooksource = ViewBindings.findChildViewById(rootView, id);
      if (txtBooksource == null) {
        break missingId;
      }

      id = ViewIds.txt_infourl;
      TextView txtInfourl = ViewBindings.findChildViewById(rootView, id);
      if (txtInfourl == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // This id is required like the others, but any View subclass satisfies it.
      id = ViewIds.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout, and any other root type throws
      // ClassCastException.
      return new ReaderItemFragChangeSourceCataloguePageBinding((ConstraintLayout) rootView,
          adContainer, btnCancel, btnDao, btnOk, btnZheng, flContainer, layoutEmpty, llBottom,
          llMsg, recySource, refresh, txtBooksource, txtInfourl, txtTitle, view);
    }
    // Resources.getResourceName resolves the id to its package:type/entry name, and throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
