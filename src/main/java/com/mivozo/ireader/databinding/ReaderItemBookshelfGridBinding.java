/*
 * Binds one grid cell of the bookshelf, a FrameLayout root, to typed references for its check box,
 * container layout, option button, cover view, two images, progress bar and three text views. The
 * two inflate methods differ only in whether a parent is supplied, and both inflate the same
 * layout and delegate to bind. bind looks up the ten children one by one in a fixed order and
 * stops at the first one missing. The exception therefore names that id, and later ids are left
 * unchecked. A successful bind returns a binding whose fields are all non-null.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderItemBookshelfGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbItem;

  @NonNull
  public final ConstraintLayout clBook;

  @NonNull
  public final ImageButton ibtnOption;

  /**
   * Typed as BookCoverView, so the layout must declare that class for this id. Otherwise the cast
   * inside the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final ImageView imgEnd;

  @NonNull
  public final ImageView imgNew;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView txtCached;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtReaded;

  private ReaderItemBookshelfGridBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatCheckBox cbItem, @NonNull ConstraintLayout clBook,
      @NonNull ImageButton ibtnOption, @NonNull BookCoverView imgCover, @NonNull ImageView imgEnd,
      @NonNull ImageView imgNew, @NonNull ProgressBar progress, @NonNull TextView txtCached,
      @NonNull TextView txtName, @NonNull TextView txtReaded) {
    this.rootView = rootView;
    this.cbItem = cbItem;
    this.clBook = clBook;
    this.ibtnOption = ibtnOption;
    this.imgCover = imgCover;
    this.imgEnd = imgEnd;
    this.imgNew = imgNew;
    this.progress = progress;
    this.txtCached = txtCached;
    this.txtName = txtName;
    this.txtReaded = txtReaded;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemBookshelfGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemBookshelfGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the root is added below only when asked. With
    // a null parent and attachToParent false, as in the one-argument inflate, the root is returned
    // detached.
    View root = inflater.inflate(LayoutIds.reader_item_bookshelf_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemBookshelfGridBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id it tried. For
    // example, if img_cover is missing, the first three lookups succeed, id is left as
    // ViewIds.img_cover, and the message names that entry.
    missingId: {
      id = ViewIds.cb_item;
      AppCompatCheckBox cbItem = ViewBindings.findChildViewById(rootView, id);
      if (cbItem == null) {
        break missingId;
      }

      id = ViewIds.cl_book;
      ConstraintLayout clBook = ViewBindings.findChildViewById(rootView, id);
      if (clBook == null) {
        break missingId;
      }

      id = ViewIds.ibtn_option;
      ImageButton ibtnOption = ViewBindings.findChildViewById(rootView, id);
      if (ibtnOption == null) {
        break missingId;
      }

      id = ViewIds.img_cover;
      BookCoverView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = ViewIds.img_end;
      ImageView imgEnd = ViewBindings.findChildViewById(rootView, id);
      if (imgEnd == null) {
        break missingId;
      }

      id = ViewIds.img_new;
      ImageView imgNew = ViewBindings.findChildViewById(rootView, id);
      if (imgNew == null) {
        break missingId;
      }

      id = ViewIds.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.txt_cached;
      TextView txtCached = ViewBindings.findChildViewById(rootView, id);
      if (txtCached == null) {
        break missingId;
      }

      id = ViewIds.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = ViewIds.txt_readed;
      TextView txtReaded = ViewBindings.findChildViewById(rootView, id);
      if (txtReaded == null) {
        break missingId;
      }

      return new ReaderItemBookshelfGridBinding((FrameLayout) rootView, cbItem, clBook, ibtnOption,
          imgCover, imgEnd, imgNew, progress, txtCached, txtName, txtReaded);
    }
    // getResourceName gives the full name in package:type/entry form, so the message identifies
    // the exact layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
