/*
 * Holds typed references to the check box, constraint layout and text view of the
 * reader_item_cate_tag layout, whose root is a FrameLayout. Both inflate methods end in bind, and
 * bind can also be called on a root inflated elsewhere; either way every child is looked up once
 * and the binding exists only if all three were found.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderItemCateTagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox ckCard;

  @NonNull
  public final ConstraintLayout rlBg;

  @NonNull
  public final TextView txtCard;

  private ReaderItemCateTagBinding(@NonNull FrameLayout rootView, @NonNull CheckBox ckCard,
      @NonNull ConstraintLayout rlBg, @NonNull TextView txtCard) {
    this.rootView = rootView;
    this.ckCard = ckCard;
    this.rlBg = rlBg;
    this.txtCard = txtCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemCateTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemCateTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so a given parent only supplies layout
    // parameters, and attaching is done by hand below; parent must therefore be non-null whenever
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(LayoutIds.reader_item_cate_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemCateTagBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Children are searched in a fixed order and id is set before each search, so a break always
    // leaves id holding the view that was not found.
    missingId: {
      id = ViewIds.ck_card;
      CheckBox ckCard = ViewBindings.findChildViewById(rootView, id);
      if (ckCard == null) {
        break missingId;
      }

      id = ViewIds.rl_bg;
      ConstraintLayout rlBg = ViewBindings.findChildViewById(rootView, id);
      if (rlBg == null) {
        break missingId;
      }

      id = ViewIds.txt_card;
      TextView txtCard = ViewBindings.findChildViewById(rootView, id);
      if (txtCard == null) {
        break missingId;
      }

      // The cast requires the bound root to be a FrameLayout; any other root type fails here with
      // ClassCastException.
      return new ReaderItemCateTagBinding((FrameLayout) rootView, ckCard, rlBg, txtCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
