/*
 * Binds layout_auto_load, a FrameLayout root holding a Button and a ProgressBar. It follows the
 * inflate-then-bind path: inflation builds the tree, and bind checks both children before
 * constructing the binding or throwing with the missing id.
 */
package com.mivozo.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.IdRes;
import app.ids.LayoutRes2;

public final class LayoutAutoLoadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ProgressBar loading;

  private LayoutAutoLoadBinding(@NonNull FrameLayout rootView, @NonNull Button button,
      @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.button = button;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAutoLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAutoLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView, so callers that want the view
    // attached must pass a container.
    View root = inflater.inflate(LayoutRes2.layout_auto_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAutoLoadBinding bind(@NonNull View rootView) {
    int id;
    // button is checked before loading, so when both are absent only button's id is reported.
    missingId: {
      id = IdRes.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = IdRes.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a wrong root type surfaces as ClassCastException
      // rather than as the missing-view message.
      return new LayoutAutoLoadBinding((FrameLayout) rootView, button, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
