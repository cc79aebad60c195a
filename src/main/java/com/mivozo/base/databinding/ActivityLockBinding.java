/*
 * Inflates or wraps the lock-screen layout and keeps typed references to its gesture view, image
 * and title switcher, so callers do not have to look them up again. Both inflate overloads end in
 * bind, which finds each child by id and builds the binding only after all three are found.
 */
package com.mivozo.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.view.GestureLockView;

import com.mivozo.ireader.ViewIds;
import res.R;

public final class ActivityLockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GestureLockView gesture;

  @NonNull
  public final ImageView imgLock;

  @NonNull
  public final TextSwitcher txtTitle;

  private ActivityLockBinding(@NonNull ConstraintLayout rootView, @NonNull GestureLockView gesture,
      @NonNull ImageView imgLock, @NonNull TextSwitcher txtTitle) {
    this.rootView = rootView;
    this.gesture = gesture;
    this.imgLock = imgLock;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while the view is still inflated detached, so the inflater can take
    // layout parameters from it; attaching is then done by hand, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so breaking out of this block leaves it naming the
    // first missing view; for example, a layout without img_lock reaches the throw with id equal
    // to ViewIds.img_lock.
    missingId: {
      id = ViewIds.gesture;
      GestureLockView gesture = ViewBindings.findChildViewById(rootView, id);
      if (gesture == null) {
        break missingId;
      }

      id = ViewIds.img_lock;
      ImageView imgLock = ViewBindings.findChildViewById(rootView, id);
      if (imgLock == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextSwitcher txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // This cast needs the layout root to be a ConstraintLayout, and it runs only after every
      // child has been found.
      return new ActivityLockBinding((ConstraintLayout) rootView, gesture, imgLock, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
