/*
 * Wraps a layout whose root is a LinearLayout holding two buttons, a switch, three text labels and
 * three plain views, and exposes each as a final field. Both inflate overloads end in bind, which
 * looks every view up by id and stops at the first one it cannot find. All fields are set once in
 * the private constructor, so a binding stays tied to the one view tree it was built from.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderActivityCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnSelectBg;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView txtBgColor;

  @NonNull
  public final TextView txtFontColor;

  @NonNull
  public final TextView txtTitleColor;

  @NonNull
  public final Switch useBg;

  @NonNull
  public final View vBgColor;

  @NonNull
  public final View vFontColor;

  @NonNull
  public final View vTitleColor;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so no argument is
   * null here.
   */
  private ReaderActivityCustomBinding(@NonNull LinearLayout rootView, @NonNull Button btnOk,
      @NonNull Button btnSelectBg, @NonNull LinearLayout llContainer,
      @NonNull TextView txtBgColor, @NonNull TextView txtFontColor, @NonNull TextView txtTitleColor,
      @NonNull Switch useBg, @NonNull View vBgColor, @NonNull View vFontColor,
      @NonNull View vTitleColor) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnSelectBg = btnSelectBg;
    this.llContainer = llContainer;
    this.txtBgColor = txtBgColor;
    this.txtFontColor = txtFontColor;
    this.txtTitleColor = txtTitleColor;
    this.useBg = useBg;
    this.vBgColor = vBgColor;
    this.vFontColor = vFontColor;
    this.vTitleColor = vTitleColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root gets none
    // until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added by hand below, so the
    // parent only supplies layout params. When attachToParent is true, parent must not be null,
    // because addView is called on it.
    View root = inflater.inflate(LayoutIds.reader_activity_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityCustomBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = ViewIds.btn_select_bg;
      Button btnSelectBg = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectBg == null) {
        break missingId;
      }

      // There is no lookup here, because the container is the root itself. This cast, and the one
      // in the return below, throw ClassCastException if the root is not a LinearLayout.
      LinearLayout llContainer = (LinearLayout) rootView;

      id = ViewIds.txt_bg_color;
      TextView txtBgColor = ViewBindings.findChildViewById(rootView, id);
      if (txtBgColor == null) {
        break missingId;
      }

      id = ViewIds.txt_font_color;
      TextView txtFontColor = ViewBindings.findChildViewById(rootView, id);
      if (txtFontColor == null) {
        break missingId;
      }

      id = ViewIds.txt_title_color;
      TextView txtTitleColor = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleColor == null) {
        break missingId;
      }

      id = ViewIds.use_bg;
      Switch useBg = ViewBindings.findChildViewById(rootView, id);
      if (useBg == null) {
        break missingId;
      }

      id = ViewIds.v_bg_color;
      View vBgColor = ViewBindings.findChildViewById(rootView, id);
      if (vBgColor == null) {
        break missingId;
      }

      id = ViewIds.v_font_color;
      View vFontColor = ViewBindings.findChildViewById(rootView, id);
      if (vFontColor == null) {
        break missingId;
      }

      id = ViewIds.v_title_color;
      View vTitleColor = ViewBindings.findChildViewById(rootView, id);
      if (vTitleColor == null) {
        break missingId;
      }

      return new ReaderActivityCustomBinding((LinearLayout) rootView, btnOk, btnSelectBg,
          llContainer, txtBgColor, txtFontColor, txtTitleColor, useBg, vBgColor, vFontColor,
          vTitleColor);
    }
    // Only a break reaches this line, and id then holds the first id whose lookup returned null.
    // If btn_ok and use_bg are both absent, the message names btn_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
