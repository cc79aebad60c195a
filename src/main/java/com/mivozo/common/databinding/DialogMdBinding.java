/*
 * Gives typed access to the eight required child views of the dialog_md layout, found once instead
 * of by repeated id lookups. Both inflate overloads build the view tree and pass its root to bind.
 * bind checks each required child, throws naming the first one that is absent, and only then calls
 * the private constructor. bind can also be called directly on a view that has already been
 * inflated. All fields are final, so a binding stays tied to the one tree it was built from.
 */
package com.mivozo.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.IdRes;
import app.ids.LayoutRes2;

public final class DialogMdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final CheckBox ckbOption;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final View view;

  private DialogMdBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull CheckBox ckbOption, @NonNull LinearLayout linearLayout,
      @NonNull ScrollView scroll, @NonNull TextView txtMessage, @NonNull TextView txtTitle,
      @NonNull View view) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.ckbOption = ckbOption;
    this.linearLayout = linearLayout;
    this.scroll = scroll;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are not resolved against any
    // container, and the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent only supplies layout params; attaching happens in the next step,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(LayoutRes2.dialog_md, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMdBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores id before searching, so breaking out leaves id holding the first absent
    // view in the listed order; e.g. if btn_ok is missing, btn_cancel passes and the error names
    // btn_ok.
    missingId: {
      id = IdRes.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = IdRes.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = IdRes.ckb_option;
      CheckBox ckbOption = ViewBindings.findChildViewById(rootView, id);
      if (ckbOption == null) {
        break missingId;
      }

      id = IdRes.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = IdRes.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = IdRes.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = IdRes.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = IdRes.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, and only after every
      // child lookup has succeeded.
      return new DialogMdBinding((ConstraintLayout) rootView, btnCancel, btnOk, ckbOption,
          linearLayout, scroll, txtMessage, txtTitle, view);
    }
    // getResourceName turns the numeric id into package:type/entry form so the message names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
