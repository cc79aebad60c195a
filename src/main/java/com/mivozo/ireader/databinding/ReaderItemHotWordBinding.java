/*
 * Binds the reader_item_hot_word layout, whose root is itself a single TextView, so the binding
 * holds that one view both as its root and as txtHot. inflate creates the view and hands it to
 * bind, which does no child lookups and so has no missing-view case.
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

public final class ReaderItemHotWordBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtHot;

  private ReaderItemHotWordBinding(@NonNull TextView rootView, @NonNull TextView txtHot) {
    this.rootView = rootView;
    this.txtHot = txtHot;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemHotWordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemHotWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.reader_item_hot_word, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemHotWordBinding bind(@NonNull View rootView) {
    // This null check is the only argument check bind makes; a root that is not a TextView instead
    // throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView txtHot = (TextView) rootView;

    // Both fields refer to the same object, so changes made through either act on one view.
    return new ReaderItemHotWordBinding((TextView) rootView, txtHot);
  }
}
