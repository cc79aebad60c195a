/*
 * Binds a layout with a CoordinatorLayout root to its button, toolbar and text view. Callers
 * either inflate the layout, which then binds it, or pass an already built tree to bind. The first
 * required view that is absent ends binding with a NullPointerException naming its resource, so a
 * caller never gets a binding with empty fields.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderActivityDisclaimerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnOrigin;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtContent;

  private ReaderActivityDisclaimerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnOrigin, @NonNull MaterialToolbar toolbar, @NonNull TextView txtContent) {
    this.rootView = rootView;
    this.btnOrigin = btnOrigin;
    this.toolbar = toolbar;
    this.txtContent = txtContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater apply the root's layout attributes even though it does not
    // attach. The manual addView then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_activity_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityDisclaimerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.btn_origin;
      Button btnOrigin = ViewBindings.findChildViewById(rootView, id);
      if (btnOrigin == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a tree whose root is not a CoordinatorLayout
      // fails here with ClassCastException, after all three lookups have succeeded.
      return new ReaderActivityDisclaimerBinding((CoordinatorLayout) rootView, btnOrigin, toolbar,
          txtContent);
    }
    // id still holds the lookup that failed, because each step assigns it before searching, so the
    // message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
