/*
 * Binds the reader_item_frag_select_tts layout, a LinearLayout root holding two text views, to
 * public final fields. The inflate overloads inflate it and hand the root to bind. bind returns a
 * binding only if both children are found, and otherwise throws a NullPointerException naming the
 * missing id.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderItemFragSelectTtsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnEngine;

  @NonNull
  public final TextView txtPkg;

  private ReaderItemFragSelectTtsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnEngine, @NonNull TextView txtPkg) {
    this.rootView = rootView;
    this.btnEngine = btnEngine;
    this.txtPkg = txtPkg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemFragSelectTtsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the caller gets a detached root to place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemFragSelectTtsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here, and attaching waits for addView below.
    // That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_item_frag_select_tts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemFragSelectTtsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // If btn_engine is found but txt_pkg is not, id ends as ViewIds.txt_pkg and that name appears
    // in the exception message.
    missingId: {
      id = ViewIds.btn_engine;
      TextView btnEngine = ViewBindings.findChildViewById(rootView, id);
      if (btnEngine == null) {
        break missingId;
      }

      id = ViewIds.txt_pkg;
      TextView txtPkg = ViewBindings.findChildViewById(rootView, id);
      if (txtPkg == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout and throws ClassCastException otherwise.
      return new ReaderItemFragSelectTtsBinding((LinearLayout) rootView, btnEngine, txtPkg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
