/*
 * Holds the views of the reader_frag_bottomsheet_checkothersource layout, whose root is a
 * CardView. The views are a close ImageButton, a RecyclerView list and a LinearLayout title row.
 * Both inflate methods create the tree and end in bind. bind looks up the three children by id in
 * a fixed order, and only when all exist does it call the private constructor. Any missing view
 * raises an exception instead of returning a partial binding.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderFragBottomsheetCheckothersourceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton ibtnClose;

  @NonNull
  public final RecyclerView rcyList;

  @NonNull
  public final LinearLayout title;

  private ReaderFragBottomsheetCheckothersourceBinding(@NonNull CardView rootView,
      @NonNull ImageButton ibtnClose, @NonNull RecyclerView rcyList, @NonNull LinearLayout title) {
    this.rootView = rootView;
    this.ibtnClose = ibtnClose;
    this.rcyList = rcyList;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragBottomsheetCheckothersourceBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root has no container until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragBottomsheetCheckothersourceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView means the inflater never returns the
    // parent instead of the new root. bind therefore always receives the layout's own root.
    View root = inflater.inflate(LayoutIds.reader_frag_bottomsheet_checkothersource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragBottomsheetCheckothersourceBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Order matters only for error reporting. The button is checked first, then the list, then the
    // title, and the first absent one is named.
    missingId: {
      id = ViewIds.ibtn_close;
      ImageButton ibtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ibtnClose == null) {
        break missingId;
      }

      id = ViewIds.rcy_list;
      RecyclerView rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = ViewIds.title;
      // The title is typed as a LinearLayout here, so a view of another type with this id fails
      // the assignment with a ClassCastException.
      LinearLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a CardView for this cast to succeed. A layout with another top element
      // fails here even after all children were found.
      return new ReaderFragBottomsheetCheckothersourceBinding((CardView) rootView, ibtnClose,
          rcyList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
