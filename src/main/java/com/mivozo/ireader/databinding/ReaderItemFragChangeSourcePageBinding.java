/*
 * Binds the reader_item_frag_change_source_page layout, a ConstraintLayout root, to thirteen
 * public final child fields. These are two frame layouts, two buttons, two linear layouts, four
 * text views, a RecyclerView, a progress bar and one plain View. Both inflate overloads inflate
 * the layout and give its root to bind. bind checks the children one by one in declaration order
 * and returns a binding only if none is missing. The first absent id is instead reported by name
 * in a NullPointerException.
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

public final class ReaderItemFragChangeSourcePageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * The view with id layout_empty must be a TextView or a subclass of it, or the typed assignment
   * in bind throws ClassCastException.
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
   * Held only as the base View type, so subclass behaviour needs a cast by the caller.
   */
  @NonNull
  public final View view;

  /**
   * The constructor is private and reached only from bind, after every lookup has returned a
   * non-null view.
   */
  private ReaderItemFragChangeSourcePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull Button btnCancel, @NonNull Button btnOk,
      @NonNull FrameLayout flContainer, @NonNull TextView layoutEmpty,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llMsg, @NonNull RecyclerView recySource,
      @NonNull ProgressBar refresh, @NonNull TextView txtBooksource, @NonNull TextView txtInfourl,
      @NonNull TextView txtTitle, @NonNull View view) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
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
  public static ReaderItemFragChangeSourcePageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is returned without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemFragChangeSourcePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attach false gives the root layout params from that parent without
    // adding it. The conditional addView below does the attaching and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_item_frag_change_source_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemFragChangeSourcePageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break at any check leaves id naming the view that was not found. If everything through
    // ll_msg exists but recy_source does not, id is ViewIds.recy_source and refresh,
    // txt_booksource and the rest are never looked up.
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

      id = ViewIds.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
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
      // Because the lookup is generic, a view with this id that is not a RecyclerView throws
      // ClassCastException on assignment rather than breaking out.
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

      id = ViewIds.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // bind accepts only a ConstraintLayout root here, and any other type throws
      // ClassCastException at this cast.
      return new ReaderItemFragChangeSourcePageBinding((ConstraintLayout) rootView, adContainer,
          btnCancel, btnOk, flContainer, layoutEmpty, llBottom, llMsg, recySource, refresh,
          txtBooksource, txtInfourl, txtTitle, view);
    }
    // getResourceName needs the id to exist in the root's resources, and throws
    // Resources.NotFoundException otherwise.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
