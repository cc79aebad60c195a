/*
 * Binds a FrameLayout-rooted layout that holds a button and a progress bar, taking its ids and
 * layout from IdRes and LayoutIds. inflate builds the view tree, and bind turns it into the
 * binding after confirming that both children exist.
 */
package com.mivozo.base.databinding;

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

import res.IdRes;
import res.LayoutIds;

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
    // Inflation never attaches directly, and the parent only supplies layout parameters. It must
    // be non-null if attachToParent is true, because addView is called on it.
    View root = inflater.inflate(LayoutIds.layout_auto_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAutoLoadBinding bind(@NonNull View rootView) {
    int id;
    // button is looked up before loading, so when both are missing the exception names the button
    // id.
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

      // The root must be a FrameLayout for this cast to succeed.
      return new LayoutAutoLoadBinding((FrameLayout) rootView, button, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
