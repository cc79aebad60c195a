/*
 * Wraps the reader_item_store_tag layout, a LinearLayout root with one button, in a typed binding.
 * inflate builds the tree and defers to bind, which finds the button or throws with its resource
 * name.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderItemStoreTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTag;

  private ReaderItemStoreTagBinding(@NonNull LinearLayout rootView, @NonNull Button btnTag) {
    this.rootView = rootView;
    this.btnTag = btnTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemStoreTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemStoreTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attaching happens below when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(LayoutIds.reader_item_store_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemStoreTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.btn_tag;
      // findChildViewById searches the root's children, not the root itself, so the button must
      // sit inside the LinearLayout.
      Button btnTag = ViewBindings.findChildViewById(rootView, id);
      if (btnTag == null) {
        break missingId;
      }

      return new ReaderItemStoreTagBinding((LinearLayout) rootView, btnTag);
    }
    // Reached only on a failed lookup; id names the button and is turned into a readable resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
