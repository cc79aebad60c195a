/*
 * Holds typed references to the five children of the reader_item_dir layout, an image view, a
 * nested LinearLayout and three text views, under a LinearLayout root. Inflating goes through the
 * three-argument inflate, which always ends in bind; bind finds each child once and builds the
 * binding only when none is missing.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderItemDirBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final LinearLayout llDir;

  @NonNull
  public final TextView txtDir;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtSubdirs;

  private ReaderItemDirBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIcon,
      @NonNull LinearLayout llDir, @NonNull TextView txtDir, @NonNull TextView txtName,
      @NonNull TextView txtSubdirs) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.llDir = llDir;
    this.txtDir = txtDir;
    this.txtName = txtName;
    this.txtSubdirs = txtSubdirs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemDirBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attaching is false here, the parent only affects the layout parameters; it must be
    // non-null if attachToParent is true, since addView is called on it.
    View root = inflater.inflate(LayoutIds.reader_item_dir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemDirBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each search, so after a break it identifies the first child that could not
    // be found, for example ViewIds.txt_name when img_icon, ll_dir and txt_dir were found.
    missingId: {
      id = ViewIds.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = ViewIds.ll_dir;
      // llDir is a separate LinearLayout found among the root's descendants, not the root itself,
      // even though both have the same class.
      LinearLayout llDir = ViewBindings.findChildViewById(rootView, id);
      if (llDir == null) {
        break missingId;
      }

      id = ViewIds.txt_dir;
      TextView txtDir = ViewBindings.findChildViewById(rootView, id);
      if (txtDir == null) {
        break missingId;
      }

      id = ViewIds.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = ViewIds.txt_subdirs;
      TextView txtSubdirs = ViewBindings.findChildViewById(rootView, id);
      if (txtSubdirs == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ReaderItemDirBinding((LinearLayout) rootView, imgIcon, llDir, txtDir, txtName,
          txtSubdirs);
    }
    // The resource name of the missing id is placed in the exception message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
