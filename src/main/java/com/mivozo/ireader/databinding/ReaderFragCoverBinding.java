/*
 * Turns the cover layout into a typed binding that holds its RelativeLayout root and sixteen child
 * views. Both inflate overloads build the view tree and pass its root to bind. bind looks up each
 * child by id in a fixed order and creates the binding only when every lookup succeeds. Otherwise
 * it throws an exception naming the first id that was not found. After construction the binding is
 * only read, through getRoot and the public final fields.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderFragCoverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout llDesc;

  @NonNull
  public final LinearLayout llLastchapter;

  @NonNull
  public final RecyclerView rcyRecommend;

  @NonNull
  public final RelativeLayout rlHot;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtLastchapter;

  @NonNull
  public final TextView txtScore;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtTag;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtUserCount;

  @NonNull
  public final TextView txtWordCount;

  /**
   * Private, so only bind creates instances, and bind calls this only after every lookup has
   * returned non-null; that is what makes the NonNull field annotations hold.
   */
  private ReaderFragCoverBinding(@NonNull RelativeLayout rootView, @NonNull ImageView background,
      @NonNull BookCoverView imgCover, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout llDesc, @NonNull LinearLayout llLastchapter,
      @NonNull RecyclerView rcyRecommend, @NonNull RelativeLayout rlHot,
      @NonNull TextView txtAuthor, @NonNull TextView txtDesc, @NonNull TextView txtLastchapter,
      @NonNull TextView txtScore, @NonNull TextView txtStatus, @NonNull TextView txtTag,
      @NonNull TextView txtTitle, @NonNull TextView txtUserCount, @NonNull TextView txtWordCount) {
    this.rootView = rootView;
    this.background = background;
    this.imgCover = imgCover;
    this.linearLayout = linearLayout;
    this.llDesc = llDesc;
    this.llLastchapter = llLastchapter;
    this.rcyRecommend = rcyRecommend;
    this.rlHot = rlHot;
    this.txtAuthor = txtAuthor;
    this.txtDesc = txtDesc;
    this.txtLastchapter = txtLastchapter;
    this.txtScore = txtScore;
    this.txtStatus = txtStatus;
    this.txtTag = txtTag;
    this.txtTitle = txtTitle;
    this.txtUserCount = txtUserCount;
    this.txtWordCount = txtWordCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, LayoutInflater gives the root no LayoutParams from a
    // parent, so the caller must supply them when adding the view elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build LayoutParams that fit it; attaching
    // stays false here and is done by hand on the next lines, so bind always receives the inflated
    // root itself.
    View root = inflater.inflate(LayoutIds.reader_frag_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragCoverBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labeled block, skipping the return, so control
    // reaches the exception code with id still set to the lookup that failed.
    missingId: {
      id = ViewIds.background;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when no view carries the id.
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = ViewIds.img_cover;
      // The generic return type is inferred from the variable, so a view found under this id that
      // is not a BookCoverView fails with ClassCastException here instead of yielding null.
      BookCoverView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = ViewIds.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = ViewIds.ll_desc;
      LinearLayout llDesc = ViewBindings.findChildViewById(rootView, id);
      if (llDesc == null) {
        break missingId;
      }

      id = ViewIds.ll_lastchapter;
      LinearLayout llLastchapter = ViewBindings.findChildViewById(rootView, id);
      if (llLastchapter == null) {
        break missingId;
      }

      id = ViewIds.rcy_recommend;
      RecyclerView rcyRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rcyRecommend == null) {
        break missingId;
      }

      id = ViewIds.rl_hot;
      RelativeLayout rlHot = ViewBindings.findChildViewById(rootView, id);
      if (rlHot == null) {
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

      id = ViewIds.txt_lastchapter;
      TextView txtLastchapter = ViewBindings.findChildViewById(rootView, id);
      if (txtLastchapter == null) {
        break missingId;
      }

      id = ViewIds.txt_score;
      TextView txtScore = ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      id = ViewIds.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = ViewIds.txt_tag;
      TextView txtTag = ViewBindings.findChildViewById(rootView, id);
      if (txtTag == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = ViewIds.txt_user_count;
      TextView txtUserCount = ViewBindings.findChildViewById(rootView, id);
      if (txtUserCount == null) {
        break missingId;
      }

      id = ViewIds.txt_word_count;
      TextView txtWordCount = ViewBindings.findChildViewById(rootView, id);
      if (txtWordCount == null) {
        break missingId;
      }

      // The root is cast only after all sixteen children are found, so a layout whose root is not
      // a RelativeLayout fails here with ClassCastException and never reaches the missing-view
      // message.
      return new ReaderFragCoverBinding((RelativeLayout) rootView, background, imgCover,
          linearLayout, llDesc, llLastchapter, rcyRecommend, rlHot, txtAuthor, txtDesc,
          txtLastchapter, txtScore, txtStatus, txtTag, txtTitle, txtUserCount, txtWordCount);
    }
    // getResourceName gives the full package:type/entry name of the id. Because lookups run in
    // order, if txt_tag and txt_title are both absent, txt_tag is checked first and only its name
    // is reported. The local variable shares the label's name, which Java allows because labels
    // and variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
