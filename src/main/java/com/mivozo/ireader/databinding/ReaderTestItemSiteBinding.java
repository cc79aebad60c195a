/*
 * Binds the reader_test_item_site layout, a CardView root with a name text view and a URL text
 * view. Callers create the view with inflate or wrap an existing view with bind. bind finds
 * txt_name, then txt_url, and throws naming whichever is absent first.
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

public final class ReaderTestItemSiteBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtUrl;

  private ReaderTestItemSiteBinding(@NonNull CardView rootView, @NonNull TextView txtName,
      @NonNull TextView txtUrl) {
    this.rootView = rootView;
    this.txtName = txtName;
    this.txtUrl = txtUrl;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderTestItemSiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderTestItemSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only provides layout parameters: it is passed with false, and the root is
    // attached through addView. So attachToParent true with a null parent fails on that call.
    View root = inflater.inflate(LayoutIds.reader_test_item_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderTestItemSiteBinding bind(@NonNull View rootView) {
    int id;
    // When txt_name is present but txt_url is not, id holds ViewIds.txt_url at the break, and that
    // name ends up in the exception message.
    missingId: {
      id = ViewIds.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = ViewIds.txt_url;
      TextView txtUrl = ViewBindings.findChildViewById(rootView, id);
      if (txtUrl == null) {
        break missingId;
      }

      return new ReaderTestItemSiteBinding((CardView) rootView, txtName, txtUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
