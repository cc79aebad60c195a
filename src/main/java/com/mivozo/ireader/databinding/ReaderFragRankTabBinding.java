/*
 * Binds the rank tab layout: a ConstraintLayout root with a Guideline, two RecyclerViews and a
 * Material TabLayout. inflate creates the view tree and defers to bind. bind finds the four
 * children in a fixed order and builds the binding only when all are present, otherwise it throws
 * an exception naming the first missing id. The binding exposes the children as public final
 * fields and the root through getRoot.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderFragRankTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RecyclerView rcyNav;

  @NonNull
  public final RecyclerView rcyRank;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private; bind is the sole caller and passes only non-null views.
   */
  private ReaderFragRankTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull RecyclerView rcyNav, @NonNull RecyclerView rcyRank,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.rcyNav = rcyNav;
    this.rcyRank = rcyRank;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragRankTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragRankTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets LayoutInflater create LayoutParams suited to it without attaching;
    // attaching, if requested, follows explicitly.
    View root = inflater.inflate(LayoutIds.reader_frag_rank_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragRankTabBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return, so the exception
    // code sees the id of the view that failed.
    missingId: {
      id = ViewIds.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ViewIds.rcy_nav;
      // Both RecyclerViews are looked up by separate ids, so if one is missing, bind fails even
      // when the other is found.
      RecyclerView rcyNav = ViewBindings.findChildViewById(rootView, id);
      if (rcyNav == null) {
        break missingId;
      }

      id = ViewIds.rcy_rank;
      RecyclerView rcyRank = ViewBindings.findChildViewById(rootView, id);
      if (rcyRank == null) {
        break missingId;
      }

      id = ViewIds.tab_layout;
      // A view under this id that is not a TabLayout fails with ClassCastException at this
      // assignment instead of producing null.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here, after
      // all four children were found.
      return new ReaderFragRankTabBinding((ConstraintLayout) rootView, guideline, rcyNav, rcyRank,
          tabLayout);
    }
    // The order of lookups decides the message: if rcy_nav and tab_layout are both absent, rcy_nav
    // is checked earlier and is the only one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
