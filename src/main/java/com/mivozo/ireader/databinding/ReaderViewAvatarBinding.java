/*
 * View binding for an avatar layout rooted in a ConstraintLayout that holds a SimpleDraweeView
 * image, a text view for the name and a background view. inflate builds the layout without
 * attaching it, optionally adds it to the parent, then delegates to bind. bind looks up the three
 * children in a fixed order and throws NullPointerException naming the first missing ID, so all
 * three fields are non-null once an instance exists.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderViewAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView imgAvatar;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final View vBg;

  /**
   * Private, so instances come only from bind after every child has been found.
   */
  private ReaderViewAvatarBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView imgAvatar, @NonNull AppCompatTextView txtName, @NonNull View vBg) {
    this.rootView = rootView;
    this.imgAvatar = imgAvatar;
    this.txtName = txtName;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderViewAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderViewAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.reader_view_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderViewAvatarBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a failed lookup reports that exact child; e.g. a
    // layout that has img_avatar but lacks txt_name reports txt_name and never checks v_bg.
    missingId: {
      id = ViewIds.img_avatar;
      SimpleDraweeView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = ViewIds.txt_name;
      AppCompatTextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = ViewIds.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new ReaderViewAvatarBinding((ConstraintLayout) rootView, imgAvatar, txtName, vBg);
    }
    // getResourceName turns the numeric ID into its full resource name for the message; for an ID
    // with no resource it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
