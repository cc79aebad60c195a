/*
 * Binds the views of the reader_frag_read_menu layout to typed final fields, so callers can reach
 * each view without looking it up by id themselves. A caller can use inflate, which builds the
 * layout from LayoutIds.reader_frag_read_menu and hands the new root to bind. A caller can also
 * call bind directly on a view tree that already exists. bind looks up each required child id from
 * ViewIds in a fixed order and throws a NullPointerException naming the first id it cannot find;
 * otherwise it passes every found view to the private constructor. The root must be a
 * RelativeLayout, and it is exposed both through getRoot and as the flContainer field.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.LRadioGroup;
import com.mivozo.ireader.view.SlideBar;

/**
 * Holds one reference per bound view, and every field is final and set once in the constructor. A
 * binding therefore always describes the one view tree it was created from, and following a
 * different tree needs a new binding from bind.
 */
public final class ReaderFragReadMenuBinding implements ViewBinding {
  /**
   * Same object as flContainer, because bind passes the cast root for both; it is private and
   * reached only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnChangesource;

  @NonNull
  public final ImageButton btnDownload;

  @NonNull
  public final Button btnFeedback;

  @NonNull
  public final Button btnFindsame;

  @NonNull
  public final ImageButton btnFontMax;

  @NonNull
  public final ImageButton btnFontMin;

  @NonNull
  public final Button btnForwardChapter;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final Button btnNextChapter;

  @NonNull
  public final Button btnReplace;

  @NonNull
  public final ImageButton btnVoice;

  @NonNull
  public final FrameLayout flBottom;

  /**
   * Not found by id: it is the root view itself cast to RelativeLayout, so it is identical to the
   * object getRoot returns.
   */
  @NonNull
  public final RelativeLayout flContainer;

  @NonNull
  public final ImageView imgTradition;

  @NonNull
  public final LinearLayout llBg;

  @NonNull
  public final LinearLayout llCatalog;

  @NonNull
  public final LinearLayout llFont;

  @NonNull
  public final LinearLayout llOrientation;

  @NonNull
  public final LinearLayout llProgressContainer;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final LinearLayout llSimp2trad;

  @NonNull
  public final LinearLayout llSwtContainer;

  @NonNull
  public final RadioButton rbAuto;

  @NonNull
  public final RadioButton rbCurl;

  @NonNull
  public final RadioButton rbFade;

  @NonNull
  public final RadioButton rbOverlap;

  @NonNull
  public final RadioButton rbTranslation;

  @NonNull
  public final RadioButton rbVertical;

  /**
   * Declared as a plain View rather than a RadioButton like the other rbtnBg fields, so the layout
   * may use any view class for this id and callers get only View methods without a cast.
   */
  @NonNull
  public final View rbtnBgCustom;

  @NonNull
  public final RadioButton rbtnBgFifth;

  @NonNull
  public final RadioButton rbtnBgFirst;

  @NonNull
  public final RadioButton rbtnBgFourth;

  @NonNull
  public final RadioButton rbtnBgSecond;

  @NonNull
  public final RadioButton rbtnBgSixth;

  @NonNull
  public final RadioButton rbtnBgThird;

  @NonNull
  public final RadioButton rbtnSpacing12;

  @NonNull
  public final RadioButton rbtnSpacing1525;

  @NonNull
  public final RadioButton rbtnSpacing23;

  @NonNull
  public final RadioButton rbtnSpacing2535;

  @NonNull
  public final RadioGroup rgBgGroup;

  @NonNull
  public final RadioGroup rgReadAinimation;

  @NonNull
  public final LRadioGroup rgSpacing;

  @NonNull
  public final SlideBar seekProgress;

  @NonNull
  public final Switch swtFullclick;

  @NonNull
  public final TextView txtChapter;

  @NonNull
  public final TextView txtFontSize;

  @NonNull
  public final TextView txtOrientation;

  @NonNull
  public final TextView txtTradition;

  @NonNull
  public final TextView txtUrl;

  /**
   * Reached only from bind after every lookup has succeeded, so no argument is null. Many
   * parameters share a type, so the argument order at the call in bind must match this parameter
   * order exactly; swapping two of the same type would still compile but would bind the wrong
   * views.
   */
  private ReaderFragReadMenuBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnChangesource, @NonNull ImageButton btnDownload,
      @NonNull Button btnFeedback, @NonNull Button btnFindsame, @NonNull ImageButton btnFontMax,
      @NonNull ImageButton btnFontMin, @NonNull Button btnForwardChapter,
      @NonNull ImageButton btnMore, @NonNull Button btnNextChapter, @NonNull Button btnReplace,
      @NonNull ImageButton btnVoice, @NonNull FrameLayout flBottom,
      @NonNull RelativeLayout flContainer, @NonNull ImageView imgTradition,
      @NonNull LinearLayout llBg, @NonNull LinearLayout llCatalog, @NonNull LinearLayout llFont,
      @NonNull LinearLayout llOrientation, @NonNull LinearLayout llProgressContainer,
      @NonNull LinearLayout llSetting, @NonNull LinearLayout llSimp2trad,
      @NonNull LinearLayout llSwtContainer, @NonNull RadioButton rbAuto,
      @NonNull RadioButton rbCurl, @NonNull RadioButton rbFade, @NonNull RadioButton rbOverlap,
      @NonNull RadioButton rbTranslation, @NonNull RadioButton rbVertical,
      @NonNull View rbtnBgCustom, @NonNull RadioButton rbtnBgFifth,
      @NonNull RadioButton rbtnBgFirst, @NonNull RadioButton rbtnBgFourth,
      @NonNull RadioButton rbtnBgSecond, @NonNull RadioButton rbtnBgSixth,
      @NonNull RadioButton rbtnBgThird, @NonNull RadioButton rbtnSpacing12,
      @NonNull RadioButton rbtnSpacing1525, @NonNull RadioButton rbtnSpacing23,
      @NonNull RadioButton rbtnSpacing2535, @NonNull RadioGroup rgBgGroup,
      @NonNull RadioGroup rgReadAinimation, @NonNull LRadioGroup rgSpacing,
      @NonNull SlideBar seekProgress, @NonNull Switch swtFullclick, @NonNull TextView txtChapter,
      @NonNull TextView txtFontSize, @NonNull TextView txtOrientation,
      @NonNull TextView txtTradition, @NonNull TextView txtUrl) {
    // Only stores references; no listener or view state is set here, so callers configure the
    // views after bind returns.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnChangesource = btnChangesource;
    this.btnDownload = btnDownload;
    this.btnFeedback = btnFeedback;
    this.btnFindsame = btnFindsame;
    this.btnFontMax = btnFontMax;
    this.btnFontMin = btnFontMin;
    this.btnForwardChapter = btnForwardChapter;
    this.btnMore = btnMore;
    this.btnNextChapter = btnNextChapter;
    this.btnReplace = btnReplace;
    this.btnVoice = btnVoice;
    this.flBottom = flBottom;
    this.flContainer = flContainer;
    this.imgTradition = imgTradition;
    this.llBg = llBg;
    this.llCatalog = llCatalog;
    this.llFont = llFont;
    this.llOrientation = llOrientation;
    this.llProgressContainer = llProgressContainer;
    this.llSetting = llSetting;
    this.llSimp2trad = llSimp2trad;
    this.llSwtContainer = llSwtContainer;
    this.rbAuto = rbAuto;
    this.rbCurl = rbCurl;
    this.rbFade = rbFade;
    this.rbOverlap = rbOverlap;
    this.rbTranslation = rbTranslation;
    this.rbVertical = rbVertical;
    this.rbtnBgCustom = rbtnBgCustom;
    this.rbtnBgFifth = rbtnBgFifth;
    this.rbtnBgFirst = rbtnBgFirst;
    this.rbtnBgFourth = rbtnBgFourth;
    this.rbtnBgSecond = rbtnBgSecond;
    this.rbtnBgSixth = rbtnBgSixth;
    this.rbtnBgThird = rbtnBgThird;
    this.rbtnSpacing12 = rbtnSpacing12;
    this.rbtnSpacing1525 = rbtnSpacing1525;
    this.rbtnSpacing23 = rbtnSpacing23;
    this.rbtnSpacing2535 = rbtnSpacing2535;
    this.rgBgGroup = rgBgGroup;
    this.rgReadAinimation = rgReadAinimation;
    this.rgSpacing = rgSpacing;
    this.seekProgress = seekProgress;
    this.swtFullclick = swtFullclick;
    this.txtChapter = txtChapter;
    this.txtFontSize = txtFontSize;
    this.txtOrientation = txtOrientation;
    this.txtTradition = txtTradition;
    this.txtUrl = txtUrl;
  }

  /**
   * Returns the RelativeLayout the binding was created from. When the binding was made through
   * inflate with attachToParent false, this view is not yet in any hierarchy.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the layout's root element are not turned
   * into LayoutParams; the three-argument form avoids that when the target container is known.
   */
  @NonNull
  public static ReaderFragReadMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, or the addView call throws
   * a NullPointerException.
   */
  @NonNull
  public static ReaderFragReadMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so inflate returns the new root rather than the
    // parent. A non-null parent is still used to build the root's layout parameters, and the view
    // is attached by hand below.
    View root = inflater.inflate(LayoutIds.reader_frag_read_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if bind throws, the root stays attached to the parent.
    return bind(root);
  }

  /**
   * Works on any view tree whose ids match, not only one produced by inflate. Each lookup is
   * generic, so the declared local type decides the cast: a view with the right id but a different
   * class throws ClassCastException instead of the missing-id error.
   */
  @NonNull
  public static ReaderFragReadMenuBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Every break missingId skips the return and falls through to the throw, with id still holding
    // the value that failed. The lookups run in a fixed order, so when several views are missing
    // only the first is reported: if both btn_back and txt_url are absent, the message names
    // btn_back.
    missingId: {
      // id is assigned before each lookup so that it is current whenever a break happens.
      id = ViewIds.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = ViewIds.btn_changesource;
      Button btnChangesource = ViewBindings.findChildViewById(rootView, id);
      if (btnChangesource == null) {
        break missingId;
      }

      id = ViewIds.btn_download;
      ImageButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = ViewIds.btn_feedback;
      Button btnFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = ViewIds.btn_findsame;
      Button btnFindsame = ViewBindings.findChildViewById(rootView, id);
      if (btnFindsame == null) {
        break missingId;
      }

      id = ViewIds.btn_font_max;
      ImageButton btnFontMax = ViewBindings.findChildViewById(rootView, id);
      if (btnFontMax == null) {
        break missingId;
      }

      id = ViewIds.btn_font_min;
      ImageButton btnFontMin = ViewBindings.findChildViewById(rootView, id);
      if (btnFontMin == null) {
        break missingId;
      }

      id = ViewIds.btn_forward_chapter;
      Button btnForwardChapter = ViewBindings.findChildViewById(rootView, id);
      if (btnForwardChapter == null) {
        break missingId;
      }

      id = ViewIds.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = ViewIds.btn_next_chapter;
      Button btnNextChapter = ViewBindings.findChildViewById(rootView, id);
      if (btnNextChapter == null) {
        break missingId;
      }

      id = ViewIds.btn_replace;
      Button btnReplace = ViewBindings.findChildViewById(rootView, id);
      if (btnReplace == null) {
        break missingId;
      }

      id = ViewIds.btn_voice;
      ImageButton btnVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnVoice == null) {
        break missingId;
      }

      id = ViewIds.fl_bottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      // The root is taken by a cast rather than an id lookup, so a root that is not a
      // RelativeLayout throws ClassCastException here, after the thirteen lookups above have
      // passed.
      RelativeLayout flContainer = (RelativeLayout) rootView;

      id = ViewIds.img_tradition;
      ImageView imgTradition = ViewBindings.findChildViewById(rootView, id);
      if (imgTradition == null) {
        break missingId;
      }

      id = ViewIds.ll_bg;
      LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
      if (llBg == null) {
        break missingId;
      }

      id = ViewIds.ll_catalog;
      LinearLayout llCatalog = ViewBindings.findChildViewById(rootView, id);
      if (llCatalog == null) {
        break missingId;
      }

      id = ViewIds.ll_font;
      LinearLayout llFont = ViewBindings.findChildViewById(rootView, id);
      if (llFont == null) {
        break missingId;
      }

      id = ViewIds.ll_orientation;
      LinearLayout llOrientation = ViewBindings.findChildViewById(rootView, id);
      if (llOrientation == null) {
        break missingId;
      }

      id = ViewIds.ll_progress_container;
      LinearLayout llProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (llProgressContainer == null) {
        break missingId;
      }

      id = ViewIds.ll_setting;
      LinearLayout llSetting = ViewBindings.findChildViewById(rootView, id);
      if (llSetting == null) {
        break missingId;
      }

      id = ViewIds.ll_simp2trad;
      LinearLayout llSimp2trad = ViewBindings.findChildViewById(rootView, id);
      if (llSimp2trad == null) {
        break missingId;
      }

      id = ViewIds.ll_swt_container;
      LinearLayout llSwtContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSwtContainer == null) {
        break missingId;
      }

      id = ViewIds.rb_auto;
      RadioButton rbAuto = ViewBindings.findChildViewById(rootView, id);
      if (rbAuto == null) {
        break missingId;
      }

      id = ViewIds.rb_curl;
      RadioButton rbCurl = ViewBindings.findChildViewById(rootView, id);
      if (rbCurl == null) {
        break missingId;
      }

      id = ViewIds.rb_fade;
      RadioButton rbFade = ViewBindings.findChildViewById(rootView, id);
      if (rbFade == null) {
        break missingId;
      }

      id = ViewIds.rb_overlap;
      RadioButton rbOverlap = ViewBindings.findChildViewById(rootView, id);
      if (rbOverlap == null) {
        break missingId;
      }

      id = ViewIds.rb_translation;
      RadioButton rbTranslation = ViewBindings.findChildViewById(rootView, id);
      if (rbTranslation == null) {
        break missingId;
      }

      id = ViewIds.rb_vertical;
      RadioButton rbVertical = ViewBindings.findChildViewById(rootView, id);
      if (rbVertical == null) {
        break missingId;
      }

      // Looked up as View, so any view class carrying this id is accepted.
      id = ViewIds.rbtn_bg_custom;
      View rbtnBgCustom = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgCustom == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_fifth;
      RadioButton rbtnBgFifth = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgFifth == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_first;
      RadioButton rbtnBgFirst = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgFirst == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_fourth;
      RadioButton rbtnBgFourth = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgFourth == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_second;
      RadioButton rbtnBgSecond = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgSecond == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_sixth;
      RadioButton rbtnBgSixth = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgSixth == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_third;
      RadioButton rbtnBgThird = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgThird == null) {
        break missingId;
      }

      id = ViewIds.rbtn_spacing_1_2;
      RadioButton rbtnSpacing12 = ViewBindings.findChildViewById(rootView, id);
      if (rbtnSpacing12 == null) {
        break missingId;
      }

      id = ViewIds.rbtn_spacing_15_25;
      RadioButton rbtnSpacing1525 = ViewBindings.findChildViewById(rootView, id);
      if (rbtnSpacing1525 == null) {
        break missingId;
      }

      id = ViewIds.rbtn_spacing_2_3;
      RadioButton rbtnSpacing23 = ViewBindings.findChildViewById(rootView, id);
      if (rbtnSpacing23 == null) {
        break missingId;
      }

      id = ViewIds.rbtn_spacing_25_35;
      RadioButton rbtnSpacing2535 = ViewBindings.findChildViewById(rootView, id);
      if (rbtnSpacing2535 == null) {
        break missingId;
      }

      id = ViewIds.rg_bg_group;
      RadioGroup rgBgGroup = ViewBindings.findChildViewById(rootView, id);
      if (rgBgGroup == null) {
        break missingId;
      }

      id = ViewIds.rg_read_ainimation;
      RadioGroup rgReadAinimation = ViewBindings.findChildViewById(rootView, id);
      if (rgReadAinimation == null) {
        break missingId;
      }

      // The generic lookup requires the element with this id to be an LRadioGroup or a subclass of
      // it, otherwise the assignment throws ClassCastException; the same holds for SlideBar below.
      id = ViewIds.rg_spacing;
      LRadioGroup rgSpacing = ViewBindings.findChildViewById(rootView, id);
      if (rgSpacing == null) {
        break missingId;
      }

      id = ViewIds.seek_progress;
      SlideBar seekProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekProgress == null) {
        break missingId;
      }

      id = ViewIds.swt_fullclick;
      Switch swtFullclick = ViewBindings.findChildViewById(rootView, id);
      if (swtFullclick == null) {
        break missingId;
      }

      id = ViewIds.txt_chapter;
      TextView txtChapter = ViewBindings.findChildViewById(rootView, id);
      if (txtChapter == null) {
        break missingId;
      }

      id = ViewIds.txt_font_size;
      TextView txtFontSize = ViewBindings.findChildViewById(rootView, id);
      if (txtFontSize == null) {
        break missingId;
      }

      id = ViewIds.txt_orientation;
      TextView txtOrientation = ViewBindings.findChildViewById(rootView, id);
      if (txtOrientation == null) {
        break missingId;
      }

      id = ViewIds.txt_tradition;
      TextView txtTradition = ViewBindings.findChildViewById(rootView, id);
      if (txtTradition == null) {
        break missingId;
      }

      id = ViewIds.txt_url;
      TextView txtUrl = ViewBindings.findChildViewById(rootView, id);
      if (txtUrl == null) {
        break missingId;
      }

      // flContainer is passed twice, once as the root and once as the field, so getRoot() and
      // flContainer return the same object.
      return new ReaderFragReadMenuBinding(flContainer, btnBack, btnChangesource, btnDownload,
          btnFeedback, btnFindsame, btnFontMax, btnFontMin, btnForwardChapter, btnMore,
          btnNextChapter, btnReplace, btnVoice, flBottom, flContainer, imgTradition, llBg,
          llCatalog, llFont, llOrientation, llProgressContainer, llSetting, llSimp2trad,
          llSwtContainer, rbAuto, rbCurl, rbFade, rbOverlap, rbTranslation, rbVertical,
          rbtnBgCustom, rbtnBgFifth, rbtnBgFirst, rbtnBgFourth, rbtnBgSecond, rbtnBgSixth,
          rbtnBgThird, rbtnSpacing12, rbtnSpacing1525, rbtnSpacing23, rbtnSpacing2535, rgBgGroup,
          rgReadAinimation, rgSpacing, seekProgress, swtFullclick, txtChapter, txtFontSize,
          txtOrientation, txtTradition, txtUrl);
    }
    // getResourceName returns the full name in package:type/entry form, so the message shows which
    // entry is missing; it would throw Resources.NotFoundException for an id that is not a
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is created on this path, because the constructor has not run, so the caller of
    // bind or inflate receives only the exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
