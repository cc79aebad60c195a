/*
 * Binds the cover activity layout, rooted in a FrameLayout, to 27 typed view fields: buttons, text
 * views, a rating bar, a custom cover view, two lists and a scroll container among them. inflate
 * creates the tree from reader_activity_cover and passes it to bind. bind resolves every id in a
 * fixed sequence and builds the instance only when all 27 are found. The first absent id ends the
 * search and is reported by name, so a constructed binding never holds a null field, and none of
 * its fields change after construction.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderActivityCoverBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so callers get the FrameLayout type without a cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final RelativeLayout appBarLayout;

  @NonNull
  public final ImageView background;

  @NonNull
  public final Button btnAddshelf;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnRead;

  /**
   * Declared as the app's own BookCoverView, so the layout must use that class, or a subclass, for
   * img_cover or bind fails with ClassCastException.
   */
  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final TextView infoFrom;

  @NonNull
  public final LinearLayout llIntro;

  @NonNull
  public final LinearLayout llLastchapter;

  @NonNull
  public final AppCompatRatingBar ratingScore;

  @NonNull
  public final RecyclerView rcyRecommend;

  @NonNull
  public final RecyclerView rcySameAuthor;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlInfo;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtHot;

  @NonNull
  public final TextView txtLastchapter;

  @NonNull
  public final TextView txtRecom;

  @NonNull
  public final TextView txtSameAuthor;

  @NonNull
  public final TextView txtScore;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtType;

  /**
   * Plain View type: any widget under v_bg satisfies the lookup, and only its absence makes bind
   * fail.
   */
  @NonNull
  public final View vBg;

  @NonNull
  public final View vCover;

  /**
   * Private, so instances come only from bind, which passes only views it has already checked for
   * null. Many parameters share the TextView type, so swapping two of them in the call would still
   * compile but wire the wrong views to the fields.
   */
  private ReaderActivityCoverBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull RelativeLayout appBarLayout,
      @NonNull ImageView background, @NonNull Button btnAddshelf, @NonNull ImageButton btnBack,
      @NonNull Button btnRead, @NonNull BookCoverView imgCover, @NonNull TextView infoFrom,
      @NonNull LinearLayout llIntro, @NonNull LinearLayout llLastchapter,
      @NonNull AppCompatRatingBar ratingScore, @NonNull RecyclerView rcyRecommend,
      @NonNull RecyclerView rcySameAuthor, @NonNull RelativeLayout rlContainer,
      @NonNull RelativeLayout rlInfo, @NonNull ScrollView scrollContainer,
      @NonNull TextView txtAuthor, @NonNull TextView txtDesc, @NonNull TextView txtHot,
      @NonNull TextView txtLastchapter, @NonNull TextView txtRecom, @NonNull TextView txtSameAuthor,
      @NonNull TextView txtScore, @NonNull TextView txtTitle, @NonNull TextView txtType,
      @NonNull View vBg, @NonNull View vCover) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.appBarLayout = appBarLayout;
    this.background = background;
    this.btnAddshelf = btnAddshelf;
    this.btnBack = btnBack;
    this.btnRead = btnRead;
    this.imgCover = imgCover;
    this.infoFrom = infoFrom;
    this.llIntro = llIntro;
    this.llLastchapter = llLastchapter;
    this.ratingScore = ratingScore;
    this.rcyRecommend = rcyRecommend;
    this.rcySameAuthor = rcySameAuthor;
    this.rlContainer = rlContainer;
    this.rlInfo = rlInfo;
    this.scrollContainer = scrollContainer;
    this.txtAuthor = txtAuthor;
    this.txtDesc = txtDesc;
    this.txtHot = txtHot;
    this.txtLastchapter = txtLastchapter;
    this.txtRecom = txtRecom;
    this.txtSameAuthor = txtSameAuthor;
    this.txtScore = txtScore;
    this.txtTitle = txtTitle;
    this.txtType = txtType;
    this.vBg = vBg;
    this.vCover = vCover;
  }

  /**
   * Covariant override of ViewBinding's getRoot, narrowing the return type to FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout attributes are not resolved and the view is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root, not the parent; passing parent
    // still gives the root matching layout params.
    View root = inflater.inflate(LayoutIds.reader_activity_cover, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityCoverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ViewIds.ad_container;
      // The generic lookup casts to the declared local type. A view with this id but a different
      // class throws ClassCastException instead of taking the break, so only a missing id yields
      // the custom message.
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = ViewIds.app_bar_layout;
      RelativeLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = ViewIds.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = ViewIds.btn_addshelf;
      Button btnAddshelf = ViewBindings.findChildViewById(rootView, id);
      if (btnAddshelf == null) {
        break missingId;
      }

      id = ViewIds.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = ViewIds.btn_read;
      Button btnRead = ViewBindings.findChildViewById(rootView, id);
      if (btnRead == null) {
        break missingId;
      }

      id = ViewIds.img_cover;
      BookCoverView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = ViewIds.info_from;
      TextView infoFrom = ViewBindings.findChildViewById(rootView, id);
      if (infoFrom == null) {
        break missingId;
      }

      id = ViewIds.ll_intro;
      LinearLayout llIntro = ViewBindings.findChildViewById(rootView, id);
      if (llIntro == null) {
        break missingId;
      }

      id = ViewIds.ll_lastchapter;
      LinearLayout llLastchapter = ViewBindings.findChildViewById(rootView, id);
      if (llLastchapter == null) {
        break missingId;
      }

      id = ViewIds.rating_score;
      AppCompatRatingBar ratingScore = ViewBindings.findChildViewById(rootView, id);
      if (ratingScore == null) {
        break missingId;
      }

      id = ViewIds.rcy_recommend;
      RecyclerView rcyRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rcyRecommend == null) {
        break missingId;
      }

      id = ViewIds.rcy_same_author;
      RecyclerView rcySameAuthor = ViewBindings.findChildViewById(rootView, id);
      if (rcySameAuthor == null) {
        break missingId;
      }

      id = ViewIds.rl_container;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = ViewIds.rl_info;
      RelativeLayout rlInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlInfo == null) {
        break missingId;
      }

      id = ViewIds.scroll_container;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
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

      id = ViewIds.txt_hot;
      TextView txtHot = ViewBindings.findChildViewById(rootView, id);
      if (txtHot == null) {
        break missingId;
      }

      id = ViewIds.txt_lastchapter;
      TextView txtLastchapter = ViewBindings.findChildViewById(rootView, id);
      if (txtLastchapter == null) {
        break missingId;
      }

      id = ViewIds.txt_recom;
      TextView txtRecom = ViewBindings.findChildViewById(rootView, id);
      if (txtRecom == null) {
        break missingId;
      }

      id = ViewIds.txt_same_author;
      TextView txtSameAuthor = ViewBindings.findChildViewById(rootView, id);
      if (txtSameAuthor == null) {
        break missingId;
      }

      id = ViewIds.txt_score;
      TextView txtScore = ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = ViewIds.txt_type;
      TextView txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      // vBg and vCover accept any View, so for these two only a missing id stops the lookup.
      id = ViewIds.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      id = ViewIds.v_cover;
      View vCover = ViewBindings.findChildViewById(rootView, id);
      if (vCover == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after all 27 lookups succeed. A root of another type
      // throws ClassCastException here, not the missing-view error.
      return new ReaderActivityCoverBinding((FrameLayout) rootView, adContainer, appBarLayout,
          background, btnAddshelf, btnBack, btnRead, imgCover, infoFrom, llIntro, llLastchapter,
          ratingScore, rcyRecommend, rcySameAuthor, rlContainer, rlInfo, scrollContainer, txtAuthor,
          txtDesc, txtHot, txtLastchapter, txtRecom, txtSameAuthor, txtScore, txtTitle, txtType,
          vBg, vCover);
    }
    // id holds the value from the step that broke out. If txt_hot is the only absent view, the
    // first 18 lookups pass, the 19th breaks with ViewIds.txt_hot, and getResourceName returns its
    // full package:type/entry name. An id unknown to the resources throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate need no catch. A layout
    // missing any of the 27 ids fails on first use rather than later, at a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
