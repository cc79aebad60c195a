/*
 * Binds one grid cell of the cache screen, a FrameLayout root, to typed references for a cache
 * button, an inner ConstraintLayout, the cover view, a progress bar, an auto-cache switch and two
 * text views. Both inflate methods inflate the same layout and pass its root to bind. bind checks
 * the seven children in a fixed order and returns the binding when all exist. Otherwise it throws
 * a NullPointerException naming the first missing id.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderItemCacheGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnCache;

  @NonNull
  public final ConstraintLayout clAd;

  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final ProgressBar progCache;

  /**
   * Typed as the framework android.widget.Switch rather than a compat switch. The layout must
   * declare that type, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Switch swtAutocache;

  @NonNull
  public final TextView txtProgress;

  @NonNull
  public final TextView txtTitle;

  private ReaderItemCacheGridBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnCache,
      @NonNull ConstraintLayout clAd, @NonNull BookCoverView imgCover,
      @NonNull ProgressBar progCache, @NonNull Switch swtAutocache, @NonNull TextView txtProgress,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnCache = btnCache;
    this.clAd = clAd;
    this.imgCover = imgCover;
    this.progCache = progCache;
    this.swtAutocache = swtAutocache;
    this.txtProgress = txtProgress;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemCacheGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemCacheGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below rather than by the inflater. With attachToParent true and a
    // null parent, addView throws a NullPointerException.
    View root = inflater.inflate(LayoutIds.reader_item_cache_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemCacheGridBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // The labelled block gives every missing view a single exit. For example, with cl_ad absent,
    // btn_cache is found, the break runs with id equal to ViewIds.cl_ad, and the code after the
    // block reports that id.
    missingId: {
      id = ViewIds.btn_cache;
      ImageButton btnCache = ViewBindings.findChildViewById(rootView, id);
      if (btnCache == null) {
        break missingId;
      }

      id = ViewIds.cl_ad;
      ConstraintLayout clAd = ViewBindings.findChildViewById(rootView, id);
      if (clAd == null) {
        break missingId;
      }

      id = ViewIds.img_cover;
      BookCoverView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = ViewIds.prog_cache;
      ProgressBar progCache = ViewBindings.findChildViewById(rootView, id);
      if (progCache == null) {
        break missingId;
      }

      id = ViewIds.swt_autocache;
      Switch swtAutocache = ViewBindings.findChildViewById(rootView, id);
      if (swtAutocache == null) {
        break missingId;
      }

      id = ViewIds.txt_progress;
      TextView txtProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast without a check. A layout whose root is not a FrameLayout throws
      // ClassCastException here, after all lookups have passed.
      return new ReaderItemCacheGridBinding((FrameLayout) rootView, btnCache, clAd, imgCover,
          progCache, swtAutocache, txtProgress, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
