/*
 * Wraps the reader_item_store layout, a CardView root holding a title text view and a ZLayout, in
 * typed fields. inflate builds the tree and passes it to bind, which looks up both children in
 * order and throws naming the first one missing.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.ZLayout;

public final class ReaderItemStoreBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final ZLayout zlayout;

  private ReaderItemStoreBinding(@NonNull CardView rootView, @NonNull TextView txtTitle,
      @NonNull ZLayout zlayout) {
    this.rootView = rootView;
    this.txtTitle = txtTitle;
    this.zlayout = zlayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only contributes layout params; the addView below
    // attaches when asked, which requires a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_item_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemStoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup leaves it naming the view that failed when the block is left
      // early; txt_title is checked before zlayout, so if both are absent only txt_title is
      // reported.
      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = ViewIds.zlayout;
      ZLayout zlayout = ViewBindings.findChildViewById(rootView, id);
      if (zlayout == null) {
        break missingId;
      }

      // The root cast comes after the lookups, so a non-CardView root with both children present
      // fails here with ClassCastException.
      return new ReaderItemStoreBinding((CardView) rootView, txtTitle, zlayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
