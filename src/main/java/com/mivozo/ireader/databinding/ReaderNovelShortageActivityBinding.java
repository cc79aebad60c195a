/*
 * Binds the novel-preference screen, a CoordinatorLayout root with an app bar and toolbar, buttons
 * and images for a male or female choice, category and tag containers, a ViewPager2 and two
 * Guidelines. inflate builds the view from LayoutIds.reader_novel_shortage_activity and delegates
 * to bind, which resolves twenty-six children one by one in alphabetical order of their ids. The
 * first absent child ends the search and is reported by resource name; only when all are present
 * does the private constructor store them. Each field is final and set once, so callers can use
 * any of them without null checks.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.ZLayout;

public final class ReaderNovelShortageActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnCateTag;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnFemale;

  @NonNull
  public final Button btnMale;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnSex;

  /**
   * Guidelines are views in the hierarchy, so they are found and held like any other child even
   * though they draw nothing.
   */
  @NonNull
  public final Guideline hMiddle;

  @NonNull
  public final ImageView imgFemale;

  @NonNull
  public final ImageView imgMale;

  /**
   * layoutCate, layoutTag and rcySelect share the ZLayout type, so nothing but the id tells them
   * apart.
   */
  @NonNull
  public final ZLayout layoutCate;

  @NonNull
  public final ConstraintLayout layoutCateTag;

  @NonNull
  public final ConstraintLayout layoutSex;

  @NonNull
  public final ZLayout layoutTag;

  @NonNull
  public final RelativeLayout layoutTags;

  @NonNull
  public final LinearLayout llMan;

  @NonNull
  public final TextView loginBack;

  @NonNull
  public final ViewPager2 pagerRecos;

  @NonNull
  public final ZLayout rcySelect;

  @NonNull
  public final RelativeLayout rlFemale;

  @NonNull
  public final RelativeLayout rlMale;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView txtCate;

  @NonNull
  public final TextView txtTag;

  @NonNull
  public final Guideline vMiddle;

  /**
   * Takes the root plus twenty-six children; parameter order follows the alphabetical lookup order
   * in bind, which is the order the call below must match.
   */
  private ReaderNovelShortageActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnCateTag, @NonNull Button btnClear,
      @NonNull Button btnFemale, @NonNull Button btnMale, @NonNull Button btnOk,
      @NonNull Button btnSex, @NonNull Guideline hMiddle, @NonNull ImageView imgFemale,
      @NonNull ImageView imgMale, @NonNull ZLayout layoutCate,
      @NonNull ConstraintLayout layoutCateTag, @NonNull ConstraintLayout layoutSex,
      @NonNull ZLayout layoutTag, @NonNull RelativeLayout layoutTags, @NonNull LinearLayout llMan,
      @NonNull TextView loginBack, @NonNull ViewPager2 pagerRecos, @NonNull ZLayout rcySelect,
      @NonNull RelativeLayout rlFemale, @NonNull RelativeLayout rlMale,
      @NonNull MaterialToolbar toolbar, @NonNull TextView toolbarTitle, @NonNull TextView txtCate,
      @NonNull TextView txtTag, @NonNull Guideline vMiddle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnCateTag = btnCateTag;
    this.btnClear = btnClear;
    this.btnFemale = btnFemale;
    this.btnMale = btnMale;
    this.btnOk = btnOk;
    this.btnSex = btnSex;
    this.hMiddle = hMiddle;
    this.imgFemale = imgFemale;
    this.imgMale = imgMale;
    this.layoutCate = layoutCate;
    this.layoutCateTag = layoutCateTag;
    this.layoutSex = layoutSex;
    this.layoutTag = layoutTag;
    this.layoutTags = layoutTags;
    this.llMan = llMan;
    this.loginBack = loginBack;
    this.pagerRecos = pagerRecos;
    this.rcySelect = rcySelect;
    this.rlFemale = rlFemale;
    this.rlMale = rlMale;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.txtCate = txtCate;
    this.txtTag = txtTag;
    this.vMiddle = vMiddle;
  }

  /**
   * The covariant return lets callers pass the root to setContentView or layout code without
   * casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderNovelShortageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderNovelShortageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root; attaching is done by addView, which
    // throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(LayoutIds.reader_novel_shortage_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderNovelShortageActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups go through the ids alphabetically; when several are missing, the exception names
      // only the earliest, such as appbar before btn_ok.
      id = ViewIds.appbar;
      // The generic lookup casts at this assignment, so a view with this id but another type
      // throws ClassCastException instead of the missing-view exception.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = ViewIds.btn_cate_tag;
      Button btnCateTag = ViewBindings.findChildViewById(rootView, id);
      if (btnCateTag == null) {
        break missingId;
      }

      id = ViewIds.btn_clear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = ViewIds.btn_female;
      Button btnFemale = ViewBindings.findChildViewById(rootView, id);
      if (btnFemale == null) {
        break missingId;
      }

      id = ViewIds.btn_male;
      Button btnMale = ViewBindings.findChildViewById(rootView, id);
      if (btnMale == null) {
        break missingId;
      }

      id = ViewIds.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = ViewIds.btn_sex;
      Button btnSex = ViewBindings.findChildViewById(rootView, id);
      if (btnSex == null) {
        break missingId;
      }

      // hMiddle and vMiddle are both Guidelines; a swap of their ids in the layout would still
      // pass both checks and bind each to the other's line.
      id = ViewIds.h_middle;
      Guideline hMiddle = ViewBindings.findChildViewById(rootView, id);
      if (hMiddle == null) {
        break missingId;
      }

      id = ViewIds.img_female;
      ImageView imgFemale = ViewBindings.findChildViewById(rootView, id);
      if (imgFemale == null) {
        break missingId;
      }

      id = ViewIds.img_male;
      ImageView imgMale = ViewBindings.findChildViewById(rootView, id);
      if (imgMale == null) {
        break missingId;
      }

      // ZLayout is found like any other view; its concrete class must match, or the assignment
      // throws ClassCastException.
      id = ViewIds.layout_cate;
      ZLayout layoutCate = ViewBindings.findChildViewById(rootView, id);
      if (layoutCate == null) {
        break missingId;
      }

      id = ViewIds.layout_cate_tag;
      ConstraintLayout layoutCateTag = ViewBindings.findChildViewById(rootView, id);
      if (layoutCateTag == null) {
        break missingId;
      }

      id = ViewIds.layout_sex;
      ConstraintLayout layoutSex = ViewBindings.findChildViewById(rootView, id);
      if (layoutSex == null) {
        break missingId;
      }

      id = ViewIds.layout_tag;
      ZLayout layoutTag = ViewBindings.findChildViewById(rootView, id);
      if (layoutTag == null) {
        break missingId;
      }

      id = ViewIds.layout_tags;
      RelativeLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutTags == null) {
        break missingId;
      }

      id = ViewIds.ll_man;
      LinearLayout llMan = ViewBindings.findChildViewById(rootView, id);
      if (llMan == null) {
        break missingId;
      }

      id = ViewIds.login_back;
      TextView loginBack = ViewBindings.findChildViewById(rootView, id);
      if (loginBack == null) {
        break missingId;
      }

      id = ViewIds.pager_recos;
      ViewPager2 pagerRecos = ViewBindings.findChildViewById(rootView, id);
      if (pagerRecos == null) {
        break missingId;
      }

      id = ViewIds.rcy_select;
      ZLayout rcySelect = ViewBindings.findChildViewById(rootView, id);
      if (rcySelect == null) {
        break missingId;
      }

      id = ViewIds.rl_female;
      RelativeLayout rlFemale = ViewBindings.findChildViewById(rootView, id);
      if (rlFemale == null) {
        break missingId;
      }

      id = ViewIds.rl_male;
      RelativeLayout rlMale = ViewBindings.findChildViewById(rootView, id);
      if (rlMale == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = ViewIds.txt_cate;
      TextView txtCate = ViewBindings.findChildViewById(rootView, id);
      if (txtCate == null) {
        break missingId;
      }

      id = ViewIds.txt_tag;
      TextView txtTag = ViewBindings.findChildViewById(rootView, id);
      if (txtTag == null) {
        break missingId;
      }

      id = ViewIds.v_middle;
      Guideline vMiddle = ViewBindings.findChildViewById(rootView, id);
      if (vMiddle == null) {
        break missingId;
      }

      // Arguments are positional, with six Buttons, four TextViews, three ZLayouts, three
      // RelativeLayouts and two each of ConstraintLayout, Guideline and ImageView, so a swapped
      // pair of the same type compiles but binds the wrong views; the CoordinatorLayout cast is
      // unchecked.
      return new ReaderNovelShortageActivityBinding((CoordinatorLayout) rootView, appbar,
          btnCateTag, btnClear, btnFemale, btnMale, btnOk, btnSex, hMiddle, imgFemale, imgMale,
          layoutCate, layoutCateTag, layoutSex, layoutTag, layoutTags, llMan, loginBack, pagerRecos,
          rcySelect, rlFemale, rlMale, toolbar, toolbarTitle, txtCate, txtTag, vMiddle);
    }
    // Reached only through a break, so id is always the one whose lookup returned null, and the
    // message names that single view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
