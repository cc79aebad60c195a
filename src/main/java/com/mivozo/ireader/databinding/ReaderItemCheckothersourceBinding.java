/*
 * Gives direct access to the eight views of the reader_item_checkothersource layout: two buttons,
 * a BookCoverView, a RelativeLayout and four text views inside a CardView root. Callers inflate
 * through either inflate method or pass an existing root to bind, and all paths build the binding
 * in bind after every child has been found. The lookups use the generic findChildViewById, so the
 * declared local type decides the cast on assignment.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderItemCheckothersourceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnCheck;

  @NonNull
  public final Button btnIgnore;

  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final RelativeLayout rlRight;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtLastchapter;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtUpdatetime;

  private ReaderItemCheckothersourceBinding(@NonNull CardView rootView, @NonNull Button btnCheck,
      @NonNull Button btnIgnore, @NonNull BookCoverView imgCover, @NonNull RelativeLayout rlRight,
      @NonNull TextView txtAuthor, @NonNull TextView txtLastchapter, @NonNull TextView txtName,
      @NonNull TextView txtUpdatetime) {
    this.rootView = rootView;
    this.btnCheck = btnCheck;
    this.btnIgnore = btnIgnore;
    this.imgCover = imgCover;
    this.rlRight = rlRight;
    this.txtAuthor = txtAuthor;
    this.txtLastchapter = txtLastchapter;
    this.txtName = txtName;
    this.txtUpdatetime = txtUpdatetime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemCheckothersourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemCheckothersourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; the given parent only supplies layout
    // parameters, and attaching happens below only when asked, which needs parent to be non-null.
    View root = inflater.inflate(LayoutIds.reader_item_checkothersource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemCheckothersourceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Eight lookups run in declaration order, each updating id first, so on failure id names
    // exactly the first of these eight that was not found.
    missingId: {
      id = ViewIds.btn_check;
      Button btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = ViewIds.btn_ignore;
      Button btnIgnore = ViewBindings.findChildViewById(rootView, id);
      if (btnIgnore == null) {
        break missingId;
      }

      id = ViewIds.img_cover;
      // The view with this id must be a BookCoverView or a subclass; a matching id on another view
      // class throws ClassCastException here rather than the missing-view exception.
      BookCoverView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = ViewIds.rl_right;
      RelativeLayout rlRight = ViewBindings.findChildViewById(rootView, id);
      if (rlRight == null) {
        break missingId;
      }

      id = ViewIds.txt_author;
      TextView txtAuthor = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthor == null) {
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

      id = ViewIds.txt_updatetime;
      TextView txtUpdatetime = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdatetime == null) {
        break missingId;
      }

      // Reached only when all eight searches returned non-null; the root itself must be a CardView
      // for the cast.
      return new ReaderItemCheckothersourceBinding((CardView) rootView, btnCheck, btnIgnore,
          imgCover, rlRight, txtAuthor, txtLastchapter, txtName, txtUpdatetime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name of the missing view, taken from id as left by the
    // labeled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
