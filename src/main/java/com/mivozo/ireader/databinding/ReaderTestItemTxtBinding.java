/*
 * Binds the reader_test_item_txt layout, whose root is itself a TextView, so the binding has no
 * child fields and getRoot returns that TextView.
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

public final class ReaderTestItemTxtBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ReaderTestItemTxtBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderTestItemTxtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderTestItemTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(LayoutIds.reader_test_item_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderTestItemTxtBinding bind(@NonNull View rootView) {
    // With no children to look up there is no labeled block; the only check is this explicit null
    // test on rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the passed view to be a TextView.
    return new ReaderTestItemTxtBinding((TextView) rootView);
  }
}
