/*
 * Binds the reader_activity_test_ad layout: a CoordinatorLayout root with a toolbar, a TabLayout,
 * a HorizontalScrollView, five buttons, a ProgressBar and a FrameLayout container. The inflate
 * overloads inflate the layout and pass the root to bind, which resolves all ten children in a
 * fixed order and throws on the first one that is missing. Since the fields are final and set only
 * by the private constructor, a caller can use them directly without null checks.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

/**
 * Instances exist only through bind; the class holds references and adds no behavior, so listeners
 * and content are set by whoever owns the binding.
 */
public final class ReaderActivityTestAdBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnBannerBig;

  @NonNull
  public final Button btnBannerSmall;

  @NonNull
  public final Button btnInter;

  @NonNull
  public final Button btnReward;

  @NonNull
  public final Button btnSplash;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * The view with id ll_btn is typed as HorizontalScrollView; findChildViewById returns it through
   * a generic cast, so a different view class under that id fails with ClassCastException at the
   * assignment in bind.
   */
  @NonNull
  public final HorizontalScrollView llBtn;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private ReaderActivityTestAdBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnBannerBig, @NonNull Button btnBannerSmall, @NonNull Button btnInter,
      @NonNull Button btnReward, @NonNull Button btnSplash, @NonNull FrameLayout flContainer,
      @NonNull HorizontalScrollView llBtn, @NonNull ProgressBar loading,
      @NonNull TabLayout tabLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnBannerBig = btnBannerBig;
    this.btnBannerSmall = btnBannerSmall;
    this.btnInter = btnInter;
    this.btnReward = btnReward;
    this.btnSplash = btnSplash;
    this.flContainer = flContainer;
    this.llBtn = llBtn;
    this.loading = loading;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityTestAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityTestAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflating with attachToRoot false keeps root pointing at the layout's own root; when the
    // caller asks to attach, the root is added to parent here, which must then be non-null.
    View root = inflater.inflate(LayoutIds.reader_activity_test_ad, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityTestAdBinding bind(@NonNull View rootView) {
    // Each lookup stores its id before searching, so when a check breaks out of missingId, id
    // names exactly the view that was not found; for example, a layout lacking only loading yields
    // an exception naming that id after the first seven views were found.
    int id;
    missingId: {
      id = ViewIds.btn_banner_big;
      Button btnBannerBig = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerBig == null) {
        break missingId;
      }

      id = ViewIds.btn_banner_small;
      Button btnBannerSmall = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerSmall == null) {
        break missingId;
      }

      id = ViewIds.btn_inter;
      Button btnInter = ViewBindings.findChildViewById(rootView, id);
      if (btnInter == null) {
        break missingId;
      }

      id = ViewIds.btn_reward;
      Button btnReward = ViewBindings.findChildViewById(rootView, id);
      if (btnReward == null) {
        break missingId;
      }

      id = ViewIds.btn_splash;
      Button btnSplash = ViewBindings.findChildViewById(rootView, id);
      if (btnSplash == null) {
        break missingId;
      }

      id = ViewIds.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = ViewIds.ll_btn;
      HorizontalScrollView llBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBtn == null) {
        break missingId;
      }

      id = ViewIds.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = ViewIds.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All ten lookups succeeded; the root cast requires a CoordinatorLayout root.
      return new ReaderActivityTestAdBinding((CoordinatorLayout) rootView, btnBannerBig,
          btnBannerSmall, btnInter, btnReward, btnSplash, flContainer, llBtn, loading, tabLayout,
          toolbar);
    }
    // Resources.getResourceName turns the integer id into its package:type/entry name for a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
