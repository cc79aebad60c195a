/*
 * Binds the loading dialog layout under a FrameLayout root and exposes a plain text view, a linear
 * layout and two widgets from the zloading library. Both inflate overloads end in bind, which
 * requires all four children and reports the first absent one by resource name. The widget classes
 * must match the views the layout declares, because the generic lookup result is cast to each
 * field's type on assignment.
 */
package com.mivozo.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zyao89.view.zloading.ZLoadingTextView;
import com.zyao89.view.zloading.ZLoadingView;

import com.mivozo.ireader.ViewIds;
import res.R;

public final class ZLoadingDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView zCustomTextView;

  @NonNull
  public final LinearLayout zLoading;

  @NonNull
  public final ZLoadingView zLoadingView;

  @NonNull
  public final ZLoadingTextView zTextView;

  private ZLoadingDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView zCustomTextView,
      @NonNull LinearLayout zLoading, @NonNull ZLoadingView zLoadingView,
      @NonNull ZLoadingTextView zTextView) {
    this.rootView = rootView;
    this.zCustomTextView = zCustomTextView;
    this.zLoading = zLoading;
    this.zLoadingView = zLoadingView;
    this.zTextView = zTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root is left unattached and gets
    // no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.z_loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZLoadingDialogBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order sets which id an error names: z_custom_text_view, then z_loading,
    // z_loading_view and z_text_view; if the last two are missing, the message names
    // z_loading_view.
    missingId: {
      id = ViewIds.z_custom_text_view;
      TextView zCustomTextView = ViewBindings.findChildViewById(rootView, id);
      if (zCustomTextView == null) {
        break missingId;
      }

      id = ViewIds.z_loading;
      LinearLayout zLoading = ViewBindings.findChildViewById(rootView, id);
      if (zLoading == null) {
        break missingId;
      }

      id = ViewIds.z_loading_view;
      ZLoadingView zLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (zLoadingView == null) {
        break missingId;
      }

      id = ViewIds.z_text_view;
      ZLoadingTextView zTextView = ViewBindings.findChildViewById(rootView, id);
      if (zTextView == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views.
      return new ZLoadingDialogBinding((FrameLayout) rootView, zCustomTextView, zLoading,
          zLoadingView, zTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
