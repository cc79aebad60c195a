/*
 * Binds the source-setting row, a RelativeLayout root holding one CheckBox. inflate builds the row
 * and bind finds the checkbox by id. If it is absent, bind throws with that id's resource name
 * instead of returning a binding.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderItemSourceSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox ckbSource;

  private ReaderItemSourceSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox ckbSource) {
    this.rootView = rootView;
    this.ckbSource = ckbSource;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemSourceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds getRoot() to its container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemSourceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent only sets suitable layout params. The addView below attaches the
    // row and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_item_source_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemSourceSettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so the error can name the missing one.
    int id;
    missingId: {
      id = ViewIds.ckb_source;
      CheckBox ckbSource = ViewBindings.findChildViewById(rootView, id);
      if (ckbSource == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, or ClassCastException is thrown.
      return new ReaderItemSourceSettingBinding((RelativeLayout) rootView, ckbSource);
    }
    // Only ckb_source is looked up, so any failure here reports ckb_source's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
