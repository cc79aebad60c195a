/*
 * Wraps an inflated recommend-item layout whose root is a FrameLayout, and keeps direct references
 * to its book container, cover and name views. Both inflate overloads hand the new tree to bind.
 * bind resolves the three ids in turn and builds the binding only when all of them are found;
 * otherwise it throws and names the first id it could not find.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderItemRecommendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clBook;

  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final TextView txtName;

  private ReaderItemRecommendBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clBook, @NonNull BookCoverView imgCover, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.clBook = clBook;
    this.imgCover = imgCover;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params that suit that parent without
    // attaching it. The explicit addView below does the attaching, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_item_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemRecommendBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so the error can name the missing one.
    int id;
    missingId: {
      id = ViewIds.cl_book;
      ConstraintLayout clBook = ViewBindings.findChildViewById(rootView, id);
      if (clBook == null) {
        break missingId;
      }

      id = ViewIds.img_cover;
      BookCoverView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = ViewIds.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; binding a root of any other type
      // throws ClassCastException here.
      return new ReaderItemRecommendBinding((FrameLayout) rootView, clBook, imgCover, txtName);
    }
    // Reached only by a break, so id is the failed lookup; for example, if cl_book is found but
    // img_cover is not, img_cover's resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
