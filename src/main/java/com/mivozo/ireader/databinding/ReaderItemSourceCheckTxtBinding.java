/*
 * Binds a layout whose root is itself a TextView, so there are no children to look up. inflate
 * creates the view and bind casts it. The binding exposes the text view only through getRoot.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivozo.ireader.LayoutIds;

public final class ReaderItemSourceCheckTxtBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ReaderItemSourceCheckTxtBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemSourceCheckTxtBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the text view without a parent or attaching; the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemSourceCheckTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.reader_item_source_check_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemSourceCheckTxtBinding bind(@NonNull View rootView) {
    // A null rootView would pass the cast below unchanged, so this check keeps a binding from ever
    // wrapping null and names the argument in the error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the root to be a TextView; any other view type throws ClassCastException.
    return new ReaderItemSourceCheckTxtBinding((TextView) rootView);
  }
}
