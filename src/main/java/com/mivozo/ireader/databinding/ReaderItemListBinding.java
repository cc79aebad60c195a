/*
 * Binds the reader_item_list layout, a CardView root with a BookCoverView and three TextViews, to
 * typed fields. inflate builds the view tree and passes its root to bind. bind searches for the
 * four child ids in the order cover, author, desc, name and stops at the first one absent, naming
 * it in a NullPointerException. Otherwise every field is set and non-null.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderItemListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtName;

  private ReaderItemListBinding(@NonNull CardView rootView, @NonNull BookCoverView imgCover,
      @NonNull TextView txtAuthor, @NonNull TextView txtDesc, @NonNull TextView txtName) {
    this.rootView = rootView;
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
  public static ReaderItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call, so parent only shapes the root's layout
    // parameters; the addView below does the attaching and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemListBinding bind(@NonNull View rootView) {
    // The last id looked up is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.img_cover;
      // findChildViewById is generic, so the result is cast to BookCoverView at this assignment; a
      // view with this id but another class throws ClassCastException instead of the missing-view
      // error.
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
        break missingId;
      }

      id = ViewIds.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        // Example: if only txt_name is absent, the three earlier lookups succeed, id is left as
        // ViewIds.txt_name, and the thrown message names txt_name.
        break missingId;
      }

      // The cast requires the layout root to be a CardView.
      return new ReaderItemListBinding((CardView) rootView, imgCover, txtAuthor, txtDesc, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
