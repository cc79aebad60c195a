/*
 * Ties the reader_activity_splash layout to typed view fields. Both inflate overloads build the
 * view tree and pass its root to bind, which finds each required child by id and throws a
 * NullPointerException naming the first one it can't find. The constructor is private, so an
 * instance comes only from bind, after every lookup has succeeded.
 */
package com.mivozo.eggyolk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mineno.eggyolk.R;

public final class ReaderActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView imageView3;

  private ReaderActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull ImageView imageView3) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.imageView3 = imageView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflater builds no parent-specific layout params for the root,
    // and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params. Attachment is done in the next
    // step, so bind receives the layout root rather than the parent. If attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.reader_activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivitySplashBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ReaderActivitySplashBinding((ConstraintLayout) rootView, adContainer, imageView3);
    }
    // id still holds the lookup that failed. For example, it is R.id.imageView3 when only that
    // child is absent, so that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
