/*
 * Binds the reader_item_novel_shortage_reco layout, a FrameLayout root with twenty child views,
 * two of them classes from the app's own view package, to typed public fields. inflate creates the
 * tree and hands its root to bind. bind looks up the twenty ids in alphabetical order and either
 * builds a binding with every field set or throws for the first absent id. The constructor only
 * stores references, so the fields point at the views of the inflated tree itself.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mivozo.ireader.view.ViewMaterialIndicator;
import com.mivozo.ireader.view.ZLayout;

public final class ReaderItemNovelShortageRecoBinding implements ViewBinding {
  /**
   * Kept private and typed as FrameLayout; getRoot returns it with that concrete type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnPre;

  @NonNull
  public final Button btnRead;

  @NonNull
  public final CardView cardKd;

  @NonNull
  public final ImageView imgBackground;

  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final LinearLayout llIntro;

  @NonNull
  public final LinearLayout llRead;

  @NonNull
  public final ZLayout llTags;

  @NonNull
  public final RelativeLayout rlInfo;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtHot;

  @NonNull
  public final TextView txtKd;

  @NonNull
  public final TextView txtPd;

  @NonNull
  public final TextView txtReason;

  @NonNull
  public final TextView txtScore;

  @NonNull
  public final TextView txtSection;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtType;

  @NonNull
  public final ViewMaterialIndicator vIndicate;

  /**
   * Private, so bind is its only caller. It does no checks of its own and relies on bind having
   * found every argument non-null.
   */
  private ReaderItemNovelShortageRecoBinding(@NonNull FrameLayout rootView, @NonNull Button btnNext,
      @NonNull Button btnPre, @NonNull Button btnRead, @NonNull CardView cardKd,
      @NonNull ImageView imgBackground, @NonNull BookCoverView imgCover,
      @NonNull LinearLayout llIntro, @NonNull LinearLayout llRead, @NonNull ZLayout llTags,
      @NonNull RelativeLayout rlInfo, @NonNull TextView txtAuthor, @NonNull TextView txtHot,
      @NonNull TextView txtKd, @NonNull TextView txtPd, @NonNull TextView txtReason,
      @NonNull TextView txtScore, @NonNull TextView txtSection, @NonNull TextView txtTitle,
      @NonNull TextView txtType, @NonNull ViewMaterialIndicator vIndicate) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPre = btnPre;
    this.btnRead = btnRead;
    this.cardKd = cardKd;
    this.imgBackground = imgBackground;
    this.imgCover = imgCover;
    this.llIntro = llIntro;
    this.llRead = llRead;
    this.llTags = llTags;
    this.rlInfo = rlInfo;
    this.txtAuthor = txtAuthor;
    this.txtHot = txtHot;
    this.txtKd = txtKd;
    this.txtPd = txtPd;
    this.txtReason = txtReason;
    this.txtScore = txtScore;
    this.txtSection = txtSection;
    this.txtTitle = txtTitle;
    this.txtType = txtType;
    this.vIndicate = vIndicate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemNovelShortageRecoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemNovelShortageRecoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout parameters, and the addView below
    // attaches when asked, failing with a NullPointerException if parent is null.
    View root = inflater.inflate(LayoutIds.reader_item_novel_shortage_reco, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemNovelShortageRecoBinding bind(@NonNull View rootView) {
    // The last id looked up is kept so a missing view can be reported by name.
    int id;
    missingId: {
      // The lookups run in alphabetical id order, so a layout missing several ids is reported by
      // the first of them. For example, missing both ll_read and txt_title gives a message naming
      // ll_read.
      id = ViewIds.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = ViewIds.btn_pre;
      Button btnPre = ViewBindings.findChildViewById(rootView, id);
      if (btnPre == null) {
        break missingId;
      }

      id = ViewIds.btn_read;
      Button btnRead = ViewBindings.findChildViewById(rootView, id);
      if (btnRead == null) {
        break missingId;
      }

      id = ViewIds.card_kd;
      CardView cardKd = ViewBindings.findChildViewById(rootView, id);
      if (cardKd == null) {
        break missingId;
      }

      id = ViewIds.img_background;
      ImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = ViewIds.img_cover;
      BookCoverView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = ViewIds.ll_intro;
      LinearLayout llIntro = ViewBindings.findChildViewById(rootView, id);
      if (llIntro == null) {
        break missingId;
      }

      id = ViewIds.ll_read;
      LinearLayout llRead = ViewBindings.findChildViewById(rootView, id);
      if (llRead == null) {
        break missingId;
      }

      id = ViewIds.ll_tags;
      // The generic result is cast to ZLayout at this assignment, so a view with id ll_tags of
      // another class fails with ClassCastException rather than the missing-view message.
      ZLayout llTags = ViewBindings.findChildViewById(rootView, id);
      if (llTags == null) {
        break missingId;
      }

      id = ViewIds.rl_info;
      RelativeLayout rlInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlInfo == null) {
        break missingId;
      }

      id = ViewIds.txt_author;
      TextView txtAuthor = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthor == null) {
        break missingId;
      }

      id = ViewIds.txt_hot;
      TextView txtHot = ViewBindings.findChildViewById(rootView, id);
      if (txtHot == null) {
        break missingId;
      }

      id = ViewIds.txt_kd;
      TextView txtKd = ViewBindings.findChildViewById(rootView, id);
      if (txtKd == null) {
        break missingId;
      }

      id = ViewIds.txt_pd;
      TextView txtPd = ViewBindings.findChildViewById(rootView, id);
      if (txtPd == null) {
        break missingId;
      }

      id = ViewIds.txt_reason;
      TextView txtReason = ViewBindings.findChildViewById(rootView, id);
      if (txtReason == null) {
        break missingId;
      }

      id = ViewIds.txt_score;
      TextView txtScore = ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      id = ViewIds.txt_section;
      TextView txtSection = ViewBindings.findChildViewById(rootView, id);
      if (txtSection == null) {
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

      id = ViewIds.v_indicate;
      // The same cast rule holds for ViewMaterialIndicator. This is the last lookup, so reaching
      // the return below means all twenty views were found.
      ViewMaterialIndicator vIndicate = ViewBindings.findChildViewById(rootView, id);
      if (vIndicate == null) {
        break missingId;
      }

      // The root cast assumes a FrameLayout and runs only after every child lookup has succeeded.
      return new ReaderItemNovelShortageRecoBinding((FrameLayout) rootView, btnNext, btnPre,
          btnRead, cardKd, imgBackground, imgCover, llIntro, llRead, llTags, rlInfo, txtAuthor,
          txtHot, txtKd, txtPd, txtReason, txtScore, txtSection, txtTitle, txtType, vIndicate);
    }
    // getResourceName can itself throw Resources.NotFoundException if id is not a resource known
    // to this view's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
