/*
 * Binds the edit bottom bar layout, a ConstraintLayout with two buttons, to a typed holder.
 * inflate creates the tree, and bind checks that both buttons exist before building the holder,
 * otherwise throwing with the missing button's resource name.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderEditBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAll;

  @NonNull
  public final Button btnDelete;

  private ReaderEditBottomBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAll,
      @NonNull Button btnDelete) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.btnDelete = btnDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderEditBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderEditBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.reader_edit_bottom, parent, false);
    // addView is called on parent directly, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderEditBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_all is checked first, so if both buttons are missing the exception names btn_all.
      id = ViewIds.btn_all;
      Button btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = ViewIds.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // Construction happens only after both lookups succeed; the cast requires a ConstraintLayout
      // root.
      return new ReaderEditBottomBinding((ConstraintLayout) rootView, btnAll, btnDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
