/*
 * Binds one forum comment row, a RelativeLayout root with eleven named descendants: two
 * AvatarViews, an ImageView, two ConstraintLayouts, five TextViews and a plain View. inflate loads
 * the layout, attaches it to a parent only on request, and passes the root to bind. bind resolves
 * the children in a fixed order, so the first missing id decides the exception text. Every field
 * is final and non-null, so callers can use any of them on a returned binding without null checks.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.view.AvatarView;

public final class ReaderForumCommentItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AvatarView imgLeft;

  @NonNull
  public final ImageView imgNew;

  @NonNull
  public final AvatarView imgRight;

  @NonNull
  public final ConstraintLayout layoutComment;

  @NonNull
  public final ConstraintLayout rlRef;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtContentRef;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtTitleRef;

  @NonNull
  public final View vIndicate;

  /**
   * Reached only from bind once all eleven lookups have succeeded, so no argument can be null.
   */
  private ReaderForumCommentItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AvatarView imgLeft, @NonNull ImageView imgNew, @NonNull AvatarView imgRight,
      @NonNull ConstraintLayout layoutComment, @NonNull ConstraintLayout rlRef,
      @NonNull TextView txtContent, @NonNull TextView txtContentRef, @NonNull TextView txtTime,
      @NonNull TextView txtTitle, @NonNull TextView txtTitleRef, @NonNull View vIndicate) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.imgNew = imgNew;
    this.imgRight = imgRight;
    this.layoutComment = layoutComment;
    this.rlRef = rlRef;
    this.txtContent = txtContent;
    this.txtContentRef = txtContentRef;
    this.txtTime = txtTime;
    this.txtTitle = txtTitle;
    this.txtTitleRef = txtTitleRef;
    this.vIndicate = vIndicate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderForumCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderForumCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params match its type; inflating with attach false keeps
    // the row's RelativeLayout as the returned view. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(LayoutIds.reader_forum_comment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderForumCommentItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // Each step records its id before looking up the view, so a break leaves id on the culprit.
    // For example, if img_left, img_new and img_right are found but layout_comment is not, the
    // exception names layout_comment and the seven later lookups are skipped.
    missingId: {
      id = ViewIds.img_left;
      // The generic lookup is assigned straight to the declared type, so a view with this id but a
      // different class throws ClassCastException rather than breaking out.
      AvatarView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = ViewIds.img_new;
      ImageView imgNew = ViewBindings.findChildViewById(rootView, id);
      if (imgNew == null) {
        break missingId;
      }

      id = ViewIds.img_right;
      AvatarView imgRight = ViewBindings.findChildViewById(rootView, id);
      if (imgRight == null) {
        break missingId;
      }

      id = ViewIds.layout_comment;
      ConstraintLayout layoutComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutComment == null) {
        break missingId;
      }

      id = ViewIds.rl_ref;
      ConstraintLayout rlRef = ViewBindings.findChildViewById(rootView, id);
      if (rlRef == null) {
        break missingId;
      }

      id = ViewIds.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = ViewIds.txt_content_ref;
      TextView txtContentRef = ViewBindings.findChildViewById(rootView, id);
      if (txtContentRef == null) {
        break missingId;
      }

      id = ViewIds.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = ViewIds.txt_title_ref;
      TextView txtTitleRef = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleRef == null) {
        break missingId;
      }

      // Typed as plain View, so whatever view carries v_indicate is accepted without a narrowing
      // check.
      id = ViewIds.v_indicate;
      View vIndicate = ViewBindings.findChildViewById(rootView, id);
      if (vIndicate == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException here.
      return new ReaderForumCommentItemBinding((RelativeLayout) rootView, imgLeft, imgNew, imgRight,
          layoutComment, rlRef, txtContent, txtContentRef, txtTime, txtTitle, txtTitleRef,
          vIndicate);
    }
    // getResourceName returns the package-qualified name, such as one ending in id/txt_time, so
    // the message points to the exact missing entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
