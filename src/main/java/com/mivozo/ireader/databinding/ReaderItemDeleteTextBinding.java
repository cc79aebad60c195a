/*
 * Binds the single DeletedTextView of the reader_item_delete_text layout under its CardView root,
 * creating the binding in bind whether the root was inflated here or elsewhere.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.DeletedTextView;

public final class ReaderItemDeleteTextBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final DeletedTextView txtDelete;

  private ReaderItemDeleteTextBinding(@NonNull CardView rootView,
      @NonNull DeletedTextView txtDelete) {
    this.rootView = rootView;
    this.txtDelete = txtDelete;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemDeleteTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemDeleteTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false while inflating and done by hand afterwards, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.reader_item_delete_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemDeleteTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With one child, any failure leaves id at txt_delete, so the message always names that view.
    missingId: {
      id = ViewIds.txt_delete;
      // The match must be a DeletedTextView; another view class with this id fails with
      // ClassCastException.
      DeletedTextView txtDelete = ViewBindings.findChildViewById(rootView, id);
      if (txtDelete == null) {
        break missingId;
      }

      // The root must be a CardView for this cast to succeed.
      return new ReaderItemDeleteTextBinding((CardView) rootView, txtDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
