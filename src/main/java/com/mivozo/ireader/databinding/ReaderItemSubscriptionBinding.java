/*
 * Wraps the reader_item_subscription card layout in typed fields for its subscribe button,
 * selection checkbox and description, price and title text views. inflate builds the tree and
 * passes it to bind, which resolves the five children in a fixed order and stops at the first
 * missing one, throwing with that view's name. getRoot returns the CardView root.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderItemSubscriptionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnSub;

  @NonNull
  public final CheckBox ckbSelected;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtPrice;

  @NonNull
  public final TextView txtTitle;

  private ReaderItemSubscriptionBinding(@NonNull CardView rootView, @NonNull Button btnSub,
      @NonNull CheckBox ckbSelected, @NonNull TextView txtDesc, @NonNull TextView txtPrice,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnSub = btnSub;
    this.ckbSelected = ckbSelected;
    this.txtDesc = txtDesc;
    this.txtPrice = txtPrice;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the parent's layout params without attaching; attaching below needs
    // a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_item_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id assignment precedes its lookup, so breaking out leaves id at the view that failed;
      // with both btn_sub and txt_price missing, only btn_sub is reported because it is checked
      // first.
      id = ViewIds.btn_sub;
      Button btnSub = ViewBindings.findChildViewById(rootView, id);
      if (btnSub == null) {
        break missingId;
      }

      id = ViewIds.ckb_selected;
      CheckBox ckbSelected = ViewBindings.findChildViewById(rootView, id);
      if (ckbSelected == null) {
        break missingId;
      }

      id = ViewIds.txt_desc;
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = ViewIds.txt_price;
      TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The CardView cast happens only after all five lookups succeed, so a wrong root type
      // surfaces as ClassCastException rather than the missing-view error.
      return new ReaderItemSubscriptionBinding((CardView) rootView, btnSub, ckbSelected, txtDesc,
          txtPrice, txtTitle);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
