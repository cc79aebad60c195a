/*
 * Binds one row of the bookshelf list, a CardView root, to typed references for twelve child
 * views. These are the ten the bookshelf grid cell binds plus the author and last chapter text
 * views. inflate produces the root and passes it to bind. bind resolves every child in declaration
 * order and either builds the binding or throws, naming the first id it did not find.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderItemBookshelfListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatCheckBox cbItem;

  @NonNull
  public final ConstraintLayout clBook;

  @NonNull
  public final ImageButton ibtnOption;

  /**
   * Typed as BookCoverView, so a view of any other class under img_cover makes the assignment in
   * bind throw ClassCastException.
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
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtCached;

  @NonNull
  public final TextView txtLastchapter;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtReaded;

  private ReaderItemBookshelfListBinding(@NonNull CardView rootView, @NonNull AppCompatCheckBox cbItem,
      @NonNull ConstraintLayout clBook, @NonNull ImageButton ibtnOption,
      @NonNull BookCoverView imgCover, @NonNull ImageView imgEnd, @NonNull ImageView imgNew,
      @NonNull ProgressBar progress, @NonNull TextView txtAuthor, @NonNull TextView txtCached,
      @NonNull TextView txtLastchapter, @NonNull TextView txtName, @NonNull TextView txtReaded) {
    this.rootView = rootView;
    this.cbItem = cbItem;
    this.clBook = clBook;
    this.ibtnOption = ibtnOption;
    this.imgCover = imgCover;
    this.imgEnd = imgEnd;
    this.imgNew = imgNew;
    this.progress = progress;
    this.txtAuthor = txtAuthor;
    this.txtCached = txtCached;
    this.txtLastchapter = txtLastchapter;
    this.txtName = txtName;
    this.txtReaded = txtReaded;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemBookshelfListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to derive layout parameters from. The root's
    // own layout attributes may therefore not take effect until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemBookshelfListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; it happens only through the explicit addView
    // below. For that reason attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_item_bookshelf_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemBookshelfListBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // If txt_author is missing, the seven earlier lookups succeed and the break leaves id at
    // ViewIds.txt_author. The exception then reports that name even if later ids such as
    // txt_lastchapter are also absent.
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

      id = ViewIds.txt_author;
      TextView txtAuthor = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthor == null) {
        break missingId;
      }

      id = ViewIds.txt_cached;
      TextView txtCached = ViewBindings.findChildViewById(rootView, id);
      if (txtCached == null) {
        break missingId;
      }

      id = ViewIds.txt_lastchapter;
      TextView txtLastchapter = ViewBindings.findChildViewById(rootView, id);
      if (txtLastchapter == null) {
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

      // Reached only when all twelve lookups found a view, which is why every public field can be
      // treated as non-null.
      return new ReaderItemBookshelfListBinding((CardView) rootView, cbItem, clBook, ibtnOption,
          imgCover, imgEnd, imgNew, progress, txtAuthor, txtCached, txtLastchapter, txtName,
          txtReaded);
    }
    // Runs only after a break. getResourceName turns the stored integer into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
