/*
 * Builds or wraps the reader_frag_selectsource view tree and holds its root plus seven required
 * child views in final fields. Both inflate overloads end in bind, which looks up each child by id
 * under the root and checks it for null before any instance is built. If any child is absent, bind
 * throws a NullPointerException naming that id, so an existing binding never has a null field.
 * Callers read the views through the public fields and the root through getRoot.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderFragSelectsourceBinding implements ViewBinding {
  /**
   * bind casts the view it receives to RelativeLayout. If the layout's top element is another
   * class, the call fails with ClassCastException, and only after all seven lookups have passed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearLayout llSource;

  @NonNull
  public final RecyclerView recySource;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final View view;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed its
   * null check.
   */
  private ReaderFragSelectsourceBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull Button btnCancel, @NonNull FrameLayout flContainer,
      @NonNull LinearLayout llSource, @NonNull RecyclerView recySource, @NonNull TextView txtTitle,
      @NonNull View view) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnCancel = btnCancel;
    this.flContainer = flContainer;
    this.llSource = llSource;
    this.recySource = recySource;
    this.txtTitle = txtTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragSelectsourceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). With no parent, the root's layout params from the
    // XML are not resolved against any container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragSelectsourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so parent only supplies layout params and the tree
    // is attached separately below. Passing attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(LayoutIds.reader_frag_selectsource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragSelectsourceBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      id = ViewIds.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = ViewIds.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ViewIds.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = ViewIds.ll_source;
      LinearLayout llSource = ViewBindings.findChildViewById(rootView, id);
      if (llSource == null) {
        break missingId;
      }

      id = ViewIds.recy_source;
      RecyclerView recySource = ViewBindings.findChildViewById(rootView, id);
      if (recySource == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = ViewIds.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new ReaderFragSelectsourceBinding((RelativeLayout) rootView, adContainer, btnCancel,
          flContainer, llSource, recySource, txtTitle, view);
    }
    // getResourceName turns the id into its package:type/entry form, such as a name ending in
    // id/btn_cancel when btn_cancel was the first absent view. Lookups run in the order written,
    // so if btn_cancel and view are both missing, only btn_cancel is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
