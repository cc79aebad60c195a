/*
 * Binds the message dialog layout, whose ConstraintLayout root contains two buttons, a check box,
 * a linear layout, a scroll view, two text views and a plain View. Its ids and layout come from
 * IdRes and LayoutIds rather than R. bind looks up all eight children in a fixed order and fails
 * on the first absent one, so a returned binding has every field non-null. Both inflate overloads
 * pass their inflated root to bind.
 */
package com.mivozo.base.databinding;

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

import res.IdRes;
import res.LayoutIds;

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

  /**
   * This field is typed only as View, so a widget of any class with this id satisfies the lookup,
   * and callers need a cast to reach subtype methods.
   */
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout parameters; attaching happens next, by hand, and throws
    // on a null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.dialog_md, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMdBinding bind(@NonNull View rootView) {
    int id;
    // On any failed lookup, control leaves the block with id set to the absent child's id; for a
    // layout missing only ckb_option, the first two lookups succeed and the message names
    // ckb_option's resource.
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
      // Because the expected type is View, the generic result needs no narrowing, and no class
      // mismatch can occur for this child.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new DialogMdBinding((ConstraintLayout) rootView, btnCancel, btnOk, ckbOption,
          linearLayout, scroll, txtMessage, txtTitle, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
