/*
 * Binds the reader_item_rank_list layout, a CardView root with a ConstraintLayout under the id
 * bookshelf, a BookCoverView and three TextViews. Either inflate overload creates the tree and
 * passes it to bind. bind looks up the five ids in a fixed order (bookshelf, cover, author, desc,
 * name) and returns only when all are found, so each public field of a returned binding is
 * non-null. A missing id ends the lookups and is reported by name in a NullPointerException.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderItemRankListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout bookshelf;

  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtName;

  private ReaderItemRankListBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout bookshelf, @NonNull BookCoverView imgCover,
      @NonNull TextView txtAuthor, @NonNull TextView txtDesc, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.bookshelf = bookshelf;
    this.imgCover = imgCover;
    this.txtAuthor = txtAuthor;
    this.txtDesc = txtDesc;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemRankListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not given layout parameters from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemRankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below rather than by the inflater, and it needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_item_rank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemRankListBinding bind(@NonNull View rootView) {
    // The last id looked up is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.bookshelf;
      // ViewBindings.findChildViewById searches the views beneath rootView, so the root itself
      // never matches an id here.
      ConstraintLayout bookshelf = ViewBindings.findChildViewById(rootView, id);
      if (bookshelf == null) {
        break missingId;
      }

      id = ViewIds.img_cover;
      BookCoverView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = ViewIds.txt_author;
      TextView txtAuthor = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthor == null) {
        break missingId;
      }

      id = ViewIds.txt_desc;
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        // Example: if txt_desc is missing, id is ViewIds.txt_desc when the break runs, txt_name is
        // never searched, and the message names txt_desc.
        break missingId;
      }

      id = ViewIds.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // Requires a CardView root; any other root type throws ClassCastException after all five
      // children were found.
      return new ReaderItemRankListBinding((CardView) rootView, bookshelf, imgCover, txtAuthor,
          txtDesc, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
