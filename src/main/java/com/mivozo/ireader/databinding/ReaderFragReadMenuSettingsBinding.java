/*
 * Binds the reader_frag_read_menu_settings layout to typed fields. Either inflate overload builds
 * the view tree and hands its root to bind. bind looks up fifteen required child views by id and,
 * at the first one that is absent, throws a NullPointerException naming it. When every view is
 * found, bind passes them to the private constructor, which stores them in public final fields
 * beside the FrameLayout root returned by getRoot. Instances therefore exist only for trees that
 * contain every listed id.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.view.LRadioGroup;

public final class ReaderFragReadMenuSettingsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the given root to FrameLayout, so a layout whose root
   * is another type fails there with a ClassCastException, after all the lookups have succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnFontMax;

  @NonNull
  public final ImageButton btnFontMin;

  @NonNull
  public final RadioButton rbtnBgFifth;

  @NonNull
  public final RadioButton rbtnBgFirst;

  @NonNull
  public final RadioButton rbtnBgFourth;

  @NonNull
  public final RadioButton rbtnBgSecond;

  @NonNull
  public final RadioButton rbtnBgSixth;

  @NonNull
  public final RadioButton rbtnBgThird;

  @NonNull
  public final RadioButton rbtnSpacing12;

  @NonNull
  public final RadioButton rbtnSpacing1525;

  @NonNull
  public final RadioButton rbtnSpacing23;

  @NonNull
  public final RadioButton rbtnSpacing2535;

  @NonNull
  public final RadioGroup rgBgGroup;

  /**
   * Declared as LRadioGroup, so the view found for rg_spacing must be of that class, or the
   * assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final LRadioGroup rgSpacing;

  @NonNull
  public final TextView txtFontSize;

  /**
   * Private, so bind is the only caller, and it passes each view only after that view's null
   * check.
   */
  private ReaderFragReadMenuSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnFontMax, @NonNull ImageButton btnFontMin,
      @NonNull RadioButton rbtnBgFifth, @NonNull RadioButton rbtnBgFirst,
      @NonNull RadioButton rbtnBgFourth, @NonNull RadioButton rbtnBgSecond,
      @NonNull RadioButton rbtnBgSixth, @NonNull RadioButton rbtnBgThird,
      @NonNull RadioButton rbtnSpacing12, @NonNull RadioButton rbtnSpacing1525,
      @NonNull RadioButton rbtnSpacing23, @NonNull RadioButton rbtnSpacing2535,
      @NonNull RadioGroup rgBgGroup, @NonNull LRadioGroup rgSpacing,
      @NonNull TextView txtFontSize) {
    this.rootView = rootView;
    this.btnFontMax = btnFontMax;
    this.btnFontMin = btnFontMin;
    this.rbtnBgFifth = rbtnBgFifth;
    this.rbtnBgFirst = rbtnBgFirst;
    this.rbtnBgFourth = rbtnBgFourth;
    this.rbtnBgSecond = rbtnBgSecond;
    this.rbtnBgSixth = rbtnBgSixth;
    this.rbtnBgThird = rbtnBgThird;
    this.rbtnSpacing12 = rbtnSpacing12;
    this.rbtnSpacing1525 = rbtnSpacing1525;
    this.rbtnSpacing23 = rbtnSpacing23;
    this.rbtnSpacing2535 = rbtnSpacing2535;
    this.rgBgGroup = rgBgGroup;
    this.rgSpacing = rgSpacing;
    this.txtFontSize = txtFontSize;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout params from a
   * container; the caller adds it where needed.
   */
  @NonNull
  public static ReaderFragReadMenuSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragReadMenuSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout's own root rather
    // than the parent. A non-null parent still supplies the root's layout params, and attaching is
    // done by hand below.
    View root = inflater.inflate(LayoutIds.reader_frag_read_menu_settings, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragReadMenuSettingsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by its resource name.
    int id;
    // A null lookup breaks out of this block with id left at that lookup's id. Lookups run in the
    // order written, so when several views are missing only the first is reported, for example
    // btn_font_max ahead of btn_font_min.
    missingId: {
      id = ViewIds.btn_font_max;
      ImageButton btnFontMax = ViewBindings.findChildViewById(rootView, id);
      if (btnFontMax == null) {
        break missingId;
      }

      id = ViewIds.btn_font_min;
      ImageButton btnFontMin = ViewBindings.findChildViewById(rootView, id);
      if (btnFontMin == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_fifth;
      RadioButton rbtnBgFifth = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgFifth == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_first;
      RadioButton rbtnBgFirst = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgFirst == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_fourth;
      RadioButton rbtnBgFourth = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgFourth == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_second;
      RadioButton rbtnBgSecond = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgSecond == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_sixth;
      RadioButton rbtnBgSixth = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgSixth == null) {
        break missingId;
      }

      id = ViewIds.rbtn_bg_third;
      RadioButton rbtnBgThird = ViewBindings.findChildViewById(rootView, id);
      if (rbtnBgThird == null) {
        break missingId;
      }

      id = ViewIds.rbtn_spacing_1_2;
      RadioButton rbtnSpacing12 = ViewBindings.findChildViewById(rootView, id);
      if (rbtnSpacing12 == null) {
        break missingId;
      }

      id = ViewIds.rbtn_spacing_15_25;
      RadioButton rbtnSpacing1525 = ViewBindings.findChildViewById(rootView, id);
      if (rbtnSpacing1525 == null) {
        break missingId;
      }

      id = ViewIds.rbtn_spacing_2_3;
      RadioButton rbtnSpacing23 = ViewBindings.findChildViewById(rootView, id);
      if (rbtnSpacing23 == null) {
        break missingId;
      }

      id = ViewIds.rbtn_spacing_25_35;
      RadioButton rbtnSpacing2535 = ViewBindings.findChildViewById(rootView, id);
      if (rbtnSpacing2535 == null) {
        break missingId;
      }

      id = ViewIds.rg_bg_group;
      RadioGroup rgBgGroup = ViewBindings.findChildViewById(rootView, id);
      if (rgBgGroup == null) {
        break missingId;
      }

      id = ViewIds.rg_spacing;
      LRadioGroup rgSpacing = ViewBindings.findChildViewById(rootView, id);
      if (rgSpacing == null) {
        break missingId;
      }

      id = ViewIds.txt_font_size;
      TextView txtFontSize = ViewBindings.findChildViewById(rootView, id);
      if (txtFontSize == null) {
        break missingId;
      }

      // Reached only once all fifteen lookups have returned a view; the cast is the last check,
      // and it applies to the root.
      return new ReaderFragReadMenuSettingsBinding((FrameLayout) rootView, btnFontMax, btnFontMin,
          rbtnBgFifth, rbtnBgFirst, rbtnBgFourth, rbtnBgSecond, rbtnBgSixth, rbtnBgThird,
          rbtnSpacing12, rbtnSpacing1525, rbtnSpacing23, rbtnSpacing2535, rgBgGroup, rgSpacing,
          txtFontSize);
    }
    // getResourceName gives the package:type/name form of the first missing id, which is appended
    // to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
