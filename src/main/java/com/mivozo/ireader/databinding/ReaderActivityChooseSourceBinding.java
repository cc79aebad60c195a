/*
 * Maps the source-choosing activity layout onto six typed fields: an ad container, the app bar
 * with its toolbar and title text, a list and a progress bar. inflate creates the tree and
 * delegates to bind. bind checks each id in declaration order and either returns a fully populated
 * instance or throws for the first absent view. Fields are public final and set once, so callers
 * read them directly for the life of the binding.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderActivityChooseSourceBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RecyclerView recySource;

  /**
   * Typed as ProgressBar, so whatever view carries the refresh id must be a ProgressBar or one of
   * its subclasses, or bind fails on the cast.
   */
  @NonNull
  public final ProgressBar refresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private ReaderActivityChooseSourceBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull AppBarLayout appbar,
      @NonNull RecyclerView recySource, @NonNull ProgressBar refresh,
      @NonNull MaterialToolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.appbar = appbar;
    this.recySource = recySource;
    this.refresh = refresh;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityChooseSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller is left to place the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityChooseSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root, which bind
    // needs; the optional attach happens by hand on the next lines.
    View root = inflater.inflate(LayoutIds.reader_activity_choose_source, parent, false);
    if (attachToParent) {
      // Reached with a null parent, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityChooseSourceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ViewIds.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // Lookup order matters only for the error. With appbar and toolbar both absent, id still
      // holds appbar's id when the block is left, so the message names appbar.
      id = ViewIds.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = ViewIds.recy_source;
      RecyclerView recySource = ViewBindings.findChildViewById(rootView, id);
      if (recySource == null) {
        break missingId;
      }

      id = ViewIds.refresh;
      ProgressBar refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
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

      // The cast requires a CoordinatorLayout root. Calling bind on a view of another type fails
      // here, only after all six lookups have succeeded.
      return new ReaderActivityChooseSourceBinding((CoordinatorLayout) rootView, adContainer,
          appbar, recySource, refresh, toolbar, toolbarTitle);
    }
    // getResourceName throws Resources.NotFoundException for an id the resources do not know,
    // which would replace the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
