/*
 * Binds the feedback dialog layout to a typed holder: three divider views, OK and cancel buttons,
 * four text fields, two radio buttons in a group, and a title. The inflate overloads create the
 * tree and defer to bind, which resolves all thirteen children by id before building the holder.
 * The first missing child stops the process with an exception. The holder only stores references,
 * so reading a field such as etxtMsg gives the live view and its current text.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderDialogFeedbackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The three dividers are typed as plain View, so only generic View members are available on
   * them.
   */
  @NonNull
  public final View VDivider;

  @NonNull
  public final View VDivider2;

  @NonNull
  public final View VDivider3;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final EditText etxtAddr;

  @NonNull
  public final EditText etxtMsg;

  @NonNull
  public final EditText etxtNick;

  @NonNull
  public final EditText etxtTitle;

  @NonNull
  public final RadioButton rbApp;

  @NonNull
  public final RadioButton rbBook;

  @NonNull
  public final RadioGroup rgCatalog;

  @NonNull
  public final TextView txtTitle;

  private ReaderDialogFeedbackBinding(@NonNull RelativeLayout rootView, @NonNull View VDivider,
      @NonNull View VDivider2, @NonNull View VDivider3, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull EditText etxtAddr, @NonNull EditText etxtMsg,
      @NonNull EditText etxtNick, @NonNull EditText etxtTitle, @NonNull RadioButton rbApp,
      @NonNull RadioButton rbBook, @NonNull RadioGroup rgCatalog, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.VDivider = VDivider;
    this.VDivider2 = VDivider2;
    this.VDivider3 = VDivider3;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.etxtAddr = etxtAddr;
    this.etxtMsg = etxtMsg;
    this.etxtNick = etxtNick;
    this.etxtTitle = etxtTitle;
    this.rbApp = rbApp;
    this.rbBook = rbBook;
    this.rgCatalog = rgCatalog;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderDialogFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root whose layout parameters come from no parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderDialogFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters from parent
    // while keeping root as the returned view. The manual addView then needs a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_dialog_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderDialogFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block stands in for thirteen nested checks: any null result breaks out with id
    // set to the view being sought.
    missingId: {
      // Order matters only for which id is reported. With both V_divider_2 and etxt_msg missing,
      // the search stops at V_divider_2 and the message names it.
      id = ViewIds.V_divider;
      View VDivider = ViewBindings.findChildViewById(rootView, id);
      if (VDivider == null) {
        break missingId;
      }

      id = ViewIds.V_divider_2;
      View VDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (VDivider2 == null) {
        break missingId;
      }

      id = ViewIds.V_divider_3;
      View VDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (VDivider3 == null) {
        break missingId;
      }

      id = ViewIds.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ViewIds.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = ViewIds.etxt_addr;
      EditText etxtAddr = ViewBindings.findChildViewById(rootView, id);
      if (etxtAddr == null) {
        break missingId;
      }

      id = ViewIds.etxt_msg;
      EditText etxtMsg = ViewBindings.findChildViewById(rootView, id);
      if (etxtMsg == null) {
        break missingId;
      }

      id = ViewIds.etxt_nick;
      EditText etxtNick = ViewBindings.findChildViewById(rootView, id);
      if (etxtNick == null) {
        break missingId;
      }

      id = ViewIds.etxt_title;
      EditText etxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (etxtTitle == null) {
        break missingId;
      }

      id = ViewIds.rb_app;
      RadioButton rbApp = ViewBindings.findChildViewById(rootView, id);
      if (rbApp == null) {
        break missingId;
      }

      id = ViewIds.rb_book;
      RadioButton rbBook = ViewBindings.findChildViewById(rootView, id);
      if (rbBook == null) {
        break missingId;
      }

      id = ViewIds.rg_catalog;
      RadioGroup rgCatalog = ViewBindings.findChildViewById(rootView, id);
      if (rgCatalog == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // All thirteen children are known non-null here; the cast fails with ClassCastException if
      // the root is not a RelativeLayout.
      return new ReaderDialogFeedbackBinding((RelativeLayout) rootView, VDivider, VDivider2,
          VDivider3, btnCancel, btnOk, etxtAddr, etxtMsg, etxtNick, etxtTitle, rbApp, rbBook,
          rgCatalog, txtTitle);
    }
    // Reached only through a break, so id always refers to a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
