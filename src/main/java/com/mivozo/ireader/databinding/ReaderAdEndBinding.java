/*
 * Binds the reader_ad_end layout, a LinearLayout root containing a cover ImageView and title and
 * description TextViews. The inflate overloads hand the root to bind, which takes the root itself
 * as clContainer and looks up the three children, throwing if any is missing.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderAdEndBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns the root to both fields.
   */
  @NonNull
  public final LinearLayout clContainer;

  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtTitle;

  private ReaderAdEndBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clContainer,
      @NonNull ImageView imgCover, @NonNull TextView txtDesc, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.imgCover = imgCover;
    this.txtDesc = txtDesc;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderAdEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderAdEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The root is inflated detached and added afterwards only when attachToRoot is true, which
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_ad_end, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderAdEndBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches only the root's children and their descendants, not the root
      // itself, so the container that is the root is taken by a cast instead of a lookup; a root
      // that is not a LinearLayout throws ClassCastException here.
      LinearLayout clContainer = (LinearLayout) rootView;

      id = ViewIds.img_cover;
      ImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = ViewIds.txt_desc;
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached once img_cover, txt_desc and txt_title are all found; if only txt_desc is missing,
      // img_cover is found first and the exception names txt_desc.
      return new ReaderAdEndBinding((LinearLayout) rootView, clContainer, imgCover, txtDesc,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
