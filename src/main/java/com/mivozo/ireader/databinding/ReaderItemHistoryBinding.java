/*
 * Binds the reader_item_history layout, a FrameLayout root holding a ConstraintLayout, a
 * BookCoverView and a TextView, to typed fields. Both inflate overloads end in bind. bind looks up
 * the three child ids in a fixed order and either returns a binding holding all of them or throws
 * for the first id it cannot find, so a returned binding never holds a missing view.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderItemHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clAd;

  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final TextView txtTitle;

  private ReaderItemHistoryBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clAd,
      @NonNull BookCoverView imgCover, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.clAd = clAd;
    this.imgCover = imgCover;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes are not turned into layout parameters, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout parameters; attaching is
    // done separately below, and passing true with a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.reader_item_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemHistoryBinding bind(@NonNull View rootView) {
    // The last id looked up is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.cl_ad;
      ConstraintLayout clAd = ViewBindings.findChildViewById(rootView, id);
      if (clAd == null) {
        break missingId;
      }

      id = ViewIds.img_cover;
      BookCoverView imgCover = ViewBindings.findChildViewById(rootView, id);
      // Example: if cl_ad is found but img_cover is not, the break runs while id holds
      // ViewIds.img_cover, txt_title is never searched, and the message names img_cover.
      if (imgCover == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException here, after all children were found.
      return new ReaderItemHistoryBinding((FrameLayout) rootView, clAd, imgCover, txtTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
