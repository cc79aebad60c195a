/*
 * Wraps the reader_item_checkbookothersource layout, a CardView holding four text views, as fields
 * resolved once. Both inflate paths funnel into bind, which searches for txt_author, txt_host,
 * txt_lastchapter and txt_name in that order and builds the binding only when all four exist.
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

public final class ReaderItemCheckbookothersourceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtHost;

  @NonNull
  public final TextView txtLastchapter;

  @NonNull
  public final TextView txtName;

  private ReaderItemCheckbookothersourceBinding(@NonNull CardView rootView,
      @NonNull TextView txtAuthor, @NonNull TextView txtHost, @NonNull TextView txtLastchapter,
      @NonNull TextView txtName) {
    this.rootView = rootView;
    this.txtAuthor = txtAuthor;
    this.txtHost = txtHost;
    this.txtLastchapter = txtLastchapter;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemCheckbookothersourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemCheckbookothersourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false during inflation; a non-null parent is required when attachToParent is true
    // because it is added to that parent explicitly.
    View root = inflater.inflate(LayoutIds.reader_item_checkbookothersource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemCheckbookothersourceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The first null result stops the search, so when several views are absent the error reports
    // only the earliest one in this order.
    missingId: {
      id = ViewIds.txt_author;
      TextView txtAuthor = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthor == null) {
        break missingId;
      }

      id = ViewIds.txt_host;
      TextView txtHost = ViewBindings.findChildViewById(rootView, id);
      if (txtHost == null) {
        break missingId;
      }

      id = ViewIds.txt_lastchapter;
      TextView txtLastchapter = ViewBindings.findChildViewById(rootView, id);
      if (txtLastchapter == null) {
        break missingId;
      }

      id = ViewIds.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The root must be a CardView; each found child is passed in the same order as the
      // constructor declares them.
      return new ReaderItemCheckbookothersourceBinding((CardView) rootView, txtAuthor, txtHost,
          txtLastchapter, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Bind never returns null: the caller gets either a complete binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
