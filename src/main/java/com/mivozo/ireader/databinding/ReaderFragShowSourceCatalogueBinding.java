/*
 * Wraps the reader_frag_show_source_catalogue layout in an object with eighteen typed, non-null
 * child views and a ConstraintLayout root. inflate creates the tree, optionally attaches it to a
 * parent, and passes it to bind. bind resolves the children one id at a time in a fixed order. The
 * first id that cannot be found stops binding with a NullPointerException carrying that id's
 * resource name, so callers never receive a partly filled binding. The two Guideline views and the
 * ProgressBar are required like the rest, so removing any of them from the layout makes every bind
 * call throw.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderFragShowSourceCatalogueBinding implements ViewBinding {
  /**
   * Set from the view handed to bind through a cast. A layout whose top element is not a
   * ConstraintLayout fails with ClassCastException once all lookups succeed.
   */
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
   * Typed as Button even though its id is layout_empty. The view under that id must be a Button,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button layoutEmpty;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RelativeLayout llMsg;

  /**
   * Guidelines are looked up and null-checked like any widget, so the layout must keep both
   * reader_guideline ids under the root for binding to succeed.
   */
  @NonNull
  public final Guideline readerGuidelineBottom;

  @NonNull
  public final Guideline readerGuidelineTop;

  @NonNull
  public final RecyclerView recySource;

  /**
   * Declared as ProgressBar. A view under id refresh of an unrelated class fails the typed
   * assignment in bind rather than being stored.
   */
  @NonNull
  public final ProgressBar refresh;

  @NonNull
  public final TextView txtBooksource;

  @NonNull
  public final TextView txtInfourl;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtUrldesc;

  @NonNull
  public final View view;

  /**
   * Only bind calls this, after all eighteen lookups have returned non-null views. The fields are
   * therefore never null, and they keep the same views for the object's lifetime.
   */
  private ReaderFragShowSourceCatalogueBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull Button btnCancel, @NonNull Button btnDao,
      @NonNull Button btnOk, @NonNull Button btnZheng, @NonNull FrameLayout flContainer,
      @NonNull Button layoutEmpty, @NonNull LinearLayout llBottom, @NonNull RelativeLayout llMsg,
      @NonNull Guideline readerGuidelineBottom, @NonNull Guideline readerGuidelineTop,
      @NonNull RecyclerView recySource, @NonNull ProgressBar refresh,
      @NonNull TextView txtBooksource, @NonNull TextView txtInfourl, @NonNull TextView txtTitle,
      @NonNull TextView txtUrldesc, @NonNull View view) {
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
    this.readerGuidelineBottom = readerGuidelineBottom;
    this.readerGuidelineTop = readerGuidelineTop;
    this.recySource = recySource;
    this.refresh = refresh;
    this.txtBooksource = txtBooksource;
    this.txtInfourl = txtInfourl;
    this.txtTitle = txtTitle;
    this.txtUrldesc = txtUrldesc;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragShowSourceCatalogueBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false. The returned root is detached, and
    // the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragShowSourceCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent, when given, only lends layout params, and
    // attaching happens in the next step, so the returned root is the inflated view and not the
    // parent.
    View root = inflater.inflate(LayoutIds.reader_frag_show_source_catalogue, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child. With attachToParent true, parent must be
      // non-null or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragShowSourceCatalogueBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      id = ViewIds.ad_container;
      // findChildViewById is generic, so the cast to FrameLayout happens at this assignment. A
      // view with this id but a different class throws ClassCastException here instead of breaking
      // out of the block.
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
      Button layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = ViewIds.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = ViewIds.ll_msg;
      RelativeLayout llMsg = ViewBindings.findChildViewById(rootView, id);
      if (llMsg == null) {
        break missingId;
      }

      id = ViewIds.reader_guideline_bottom;
      Guideline readerGuidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (readerGuidelineBottom == null) {
        break missingId;
      }

      id = ViewIds.reader_guideline_top;
      Guideline readerGuidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (readerGuidelineTop == null) {
        break missingId;
      }

      id = ViewIds.recy_source;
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

      id = ViewIds.txt_urldesc;
      TextView txtUrldesc = ViewBindings.findChildViewById(rootView, id);
      if (txtUrldesc == null) {
        break missingId;
      }

      id = ViewIds.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block. The cast of rootView is the last
      // check, made after all children are found.
      return new ReaderFragShowSourceCatalogueBinding((ConstraintLayout) rootView, adContainer,
          btnCancel, btnDao, btnOk, btnZheng, flContainer, layoutEmpty, llBottom, llMsg,
          readerGuidelineBottom, readerGuidelineTop, recySource, refresh, txtBooksource, txtInfourl,
          txtTitle, txtUrldesc, view);
    }
    // Names only the first missing id in lookup order. For example, if btn_ok and txt_title are
    // both absent, the message reports btn_ok. getResourceName needs an id known to the resources
    // to build this text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
