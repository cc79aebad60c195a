/*
 * Binds the reader_test_json_site_activity_item layout: a CardView root holding a content TextView
 * and a ViewMaterialIndicator. bind looks up txt_content, then v_indicate, and either returns a
 * binding with both or throws naming the first one missing. The inflate overloads inflate the
 * layout and hand the root to bind.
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

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.view.ViewMaterialIndicator;

public final class ReaderTestJsonSiteActivityItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final ViewMaterialIndicator vIndicate;

  private ReaderTestJsonSiteActivityItemBinding(@NonNull CardView rootView,
      @NonNull TextView txtContent, @NonNull ViewMaterialIndicator vIndicate) {
    this.rootView = rootView;
    this.txtContent = txtContent;
    this.vIndicate = vIndicate;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderTestJsonSiteActivityItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderTestJsonSiteActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView rather than by the inflater, so a true value needs a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.reader_test_json_site_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderTestJsonSiteActivityItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = ViewIds.v_indicate;
      // findChildViewById is generic, so its result gets the ViewMaterialIndicator type from this
      // assignment. A view with this ID but of another type fails here with ClassCastException.
      ViewMaterialIndicator vIndicate = ViewBindings.findChildViewById(rootView, id);
      if (vIndicate == null) {
        break missingId;
      }

      // rootView must be a CardView for this cast to succeed.
      return new ReaderTestJsonSiteActivityItemBinding((CardView) rootView, txtContent, vIndicate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
