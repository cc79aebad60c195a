/*
 * Binds the auto-read menu layout: a FrameLayout root holding a Button, two ImageButtons and a
 * TextView. Either inflate overload inflates the layout and passes its root to bind. bind checks
 * the four children in declaration order and constructs the binding only if every one is present.
 * If one is missing, it throws an exception naming the first id not found. Callers then use the
 * public final fields and getRoot.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderFragReadMenuAutoreadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageButton btnSpeedMax;

  @NonNull
  public final ImageButton btnSpeedMin;

  @NonNull
  public final TextView txtSpeed;

  /**
   * Private, so every instance comes from bind, which passes this constructor only non-null views.
   */
  private ReaderFragReadMenuAutoreadBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCancel, @NonNull ImageButton btnSpeedMax,
      @NonNull ImageButton btnSpeedMin, @NonNull TextView txtSpeed) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSpeedMax = btnSpeedMax;
    this.btnSpeedMin = btnSpeedMin;
    this.txtSpeed = txtSpeed;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragReadMenuAutoreadBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent without attaching, so the root's LayoutParams are left for whoever later
    // adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragReadMenuAutoreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to LayoutInflater only to build fitting LayoutParams; adding to it is
    // done below when attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_frag_read_menu_autoread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragReadMenuAutoreadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Breaking out of this labeled block skips the return and leaves id set to the failed lookup
    // for the exception code.
    missingId: {
      id = ViewIds.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ViewIds.btn_speed_max;
      // The inferred cast requires an ImageButton here; a view of another type under this id
      // throws ClassCastException rather than returning null.
      ImageButton btnSpeedMax = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedMax == null) {
        break missingId;
      }

      id = ViewIds.btn_speed_min;
      ImageButton btnSpeedMin = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedMin == null) {
        break missingId;
      }

      id = ViewIds.txt_speed;
      TextView txtSpeed = ViewBindings.findChildViewById(rootView, id);
      if (txtSpeed == null) {
        break missingId;
      }

      // The root cast runs only after all four children are found, so a non-FrameLayout root fails
      // here with ClassCastException.
      return new ReaderFragReadMenuAutoreadBinding((FrameLayout) rootView, btnCancel, btnSpeedMax,
          btnSpeedMin, txtSpeed);
    }
    // The resource name comes from the first failing lookup. If btn_speed_min and txt_speed are
    // both missing, btn_speed_min comes first and is the only one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
