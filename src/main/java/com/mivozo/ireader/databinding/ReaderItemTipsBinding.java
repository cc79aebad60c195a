/*
 * Wraps the reader_item_tips card layout in typed fields for a hide button, title and tips text
 * views, and the card itself. inflate builds the tree and passes it to bind, which resolves the
 * three children in order and throws naming the first one not found.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderItemTipsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnHidetips;

  /**
   * Refers to the same CardView object as rootView, since bind fills both from the root.
   */
  @NonNull
  public final CardView cardTips;

  @NonNull
  public final TextView txtTips;

  @NonNull
  public final TextView txtTitle;

  private ReaderItemTipsBinding(@NonNull CardView rootView, @NonNull Button btnHidetips,
      @NonNull CardView cardTips, @NonNull TextView txtTips, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnHidetips = btnHidetips;
    this.cardTips = cardTips;
    this.txtTips = txtTips;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below on request, with parent
    // then required to be non-null.
    View root = inflater.inflate(LayoutIds.reader_item_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.btn_hidetips;
      Button btnHidetips = ViewBindings.findChildViewById(rootView, id);
      if (btnHidetips == null) {
        break missingId;
      }

      // cardTips is the root, not a child, so it needs no null check and leaves id unchanged; a
      // non-CardView root throws ClassCastException here, after btn_hidetips is found but before
      // txt_tips is looked up.
      CardView cardTips = (CardView) rootView;

      id = ViewIds.txt_tips;
      TextView txtTips = ViewBindings.findChildViewById(rootView, id);
      if (txtTips == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ReaderItemTipsBinding((CardView) rootView, btnHidetips, cardTips, txtTips,
          txtTitle);
    }
    // id holds the last assigned lookup, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
