/*
 * Gives typed, non-null access to six required child views of the browser activity layout. Either
 * inflate path builds the view tree from the layout and hands its root to bind. bind looks up each
 * child by id in a fixed order and stops at the first one that is absent; otherwise it stores all
 * six in final fields of a new instance. A layout edit that drops or renames one of these ids
 * makes bind throw instead of returning a partial binding.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.view.BrowserView;

public final class ReaderActivityBrowserBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BrowserView browser;

  @NonNull
  public final ImageButton ibtnTips;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TabLayout tabSite;

  private ReaderActivityBrowserBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BrowserView browser, @NonNull ImageButton ibtnTips,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout llTips,
      @NonNull ProgressBar progressBar, @NonNull TabLayout tabSite) {
    this.rootView = rootView;
    this.browser = browser;
    this.ibtnTips = ibtnTips;
    this.llContainer = llContainer;
    this.llTips = llTips;
    this.progressBar = progressBar;
    this.tabSite = tabSite;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to resolve the root's layout attributes against, so
    // they are not applied, and the result is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the inflated root rather than the
    // parent. Passing parent still lets the root take layout params from it, and attaching is then
    // done by hand below.
    View root = inflater.inflate(LayoutIds.reader_activity_browser, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityBrowserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ViewIds.browser;
      // findChildViewById is generic, so a view found under this id but of another class fails the
      // implicit cast with ClassCastException rather than reaching the null check.
      BrowserView browser = ViewBindings.findChildViewById(rootView, id);
      if (browser == null) {
        break missingId;
      }

      id = ViewIds.ibtn_tips;
      ImageButton ibtnTips = ViewBindings.findChildViewById(rootView, id);
      if (ibtnTips == null) {
        break missingId;
      }

      id = ViewIds.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = ViewIds.ll_tips;
      LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
      if (llTips == null) {
        break missingId;
      }

      id = ViewIds.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.tab_site;
      TabLayout tabSite = ViewBindings.findChildViewById(rootView, id);
      if (tabSite == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a CoordinatorLayout; any other root type raises
      // ClassCastException here, after all lookups have passed.
      return new ReaderActivityBrowserBinding((CoordinatorLayout) rootView, browser, ibtnTips,
          llContainer, llTips, progressBar, tabSite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
