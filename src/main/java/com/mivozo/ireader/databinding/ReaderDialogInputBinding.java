/*
 * Binds the input dialog layout to a typed holder: a frame holding a text input field and its
 * surrounding input layout. inflate builds the tree, and bind checks for both children, throwing
 * with the missing id's resource name if either is absent.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderDialogInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextInputEditText etxtInput;

  @NonNull
  public final TextInputLayout inputLayout;

  private ReaderDialogInputBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText etxtInput, @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.etxtInput = etxtInput;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderDialogInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderDialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching happens below by hand, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_dialog_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderDialogInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The edit text is checked before its layout, so if both are missing the exception names
      // etxt_input.
      id = ViewIds.etxt_input;
      TextInputEditText etxtInput = ViewBindings.findChildViewById(rootView, id);
      if (etxtInput == null) {
        break missingId;
      }

      id = ViewIds.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout or the cast throws ClassCastException.
      return new ReaderDialogInputBinding((FrameLayout) rootView, etxtInput, inputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
