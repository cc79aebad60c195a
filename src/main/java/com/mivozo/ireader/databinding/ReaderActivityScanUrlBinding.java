/*
 * Gives typed, non-null access to the five views of the reader_activity_scan_url layout: an app
 * bar, a toolbar, a button, and a TextInputLayout with a TextInputEditText. Callers obtain one
 * through inflate, which always ends in bind, or by calling bind on an existing tree. bind finds
 * each child by id in turn and builds the binding only if all are present. The first absent child
 * ends the search and is named in the thrown exception.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderActivityScanUrlBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnGo;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The edit text and the TextInputLayout are looked up and held separately; neither field is
   * reached through the other.
   */
  @NonNull
  public final TextInputEditText urlEtxt;

  @NonNull
  public final TextInputLayout urlTextInputLayout;

  private ReaderActivityScanUrlBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnGo, @NonNull MaterialToolbar toolbar,
      @NonNull TextInputEditText urlEtxt, @NonNull TextInputLayout urlTextInputLayout) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnGo = btnGo;
    this.toolbar = toolbar;
    this.urlEtxt = urlEtxt;
    this.urlTextInputLayout = urlTextInputLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityScanUrlBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a tree with no parent; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityScanUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens only through addView below, never inside inflate, so a true
    // attachToParent with a null parent cannot be used.
    View root = inflater.inflate(LayoutIds.reader_activity_scan_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityScanUrlBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      id = ViewIds.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = ViewIds.btnGo;
      Button btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The order of these lookups only decides which missing id is reported; every one must
      // succeed for a binding to be built.
      id = ViewIds.urlEtxt;
      TextInputEditText urlEtxt = ViewBindings.findChildViewById(rootView, id);
      if (urlEtxt == null) {
        break missingId;
      }

      id = ViewIds.urlTextInputLayout;
      TextInputLayout urlTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (urlTextInputLayout == null) {
        break missingId;
      }

      return new ReaderActivityScanUrlBinding((CoordinatorLayout) rootView, appbar, btnGo, toolbar,
          urlEtxt, urlTextInputLayout);
    }
    // Builds the message from the resource name of the id left over from the failed step, e.g. the
    // urlEtxt entry if that was the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
