/*
 * Binds the reader_frag_source_setting layout: a RelativeLayout root and eight required child
 * views, including three buttons, a RecyclerView and a title TextView. inflate builds the tree,
 * optionally attaches it, and hands it to bind. bind resolves each child id in a fixed order and
 * constructs the object only when all eight are found. Any missing id stops it with a
 * NullPointerException carrying that id's resource name, so none of the public fields can be null.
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

public final class ReaderFragSourceSettingBinding implements ViewBinding {
  /**
   * Assigned by casting bind's argument. A layout whose top element is not a RelativeLayout throws
   * ClassCastException, but only after every child lookup passed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAll;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnReverse;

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
   * Private, so instances exist only through bind, which has already null-checked and type-checked
   * every view passed in.
   */
  private ReaderFragSourceSettingBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAll,
      @NonNull Button btnOk, @NonNull Button btnReverse, @NonNull FrameLayout flContainer,
      @NonNull LinearLayout llSource, @NonNull RecyclerView recySource, @NonNull TextView txtTitle,
      @NonNull View view) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.btnOk = btnOk;
    this.btnReverse = btnReverse;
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
  public static ReaderFragSourceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a parentless, unattached inflate. The caller must place the returned root into
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragSourceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the method returns the layout's own root. The optional
    // attach below is a plain addView on parent.
    View root = inflater.inflate(LayoutIds.reader_frag_source_setting, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragSourceSettingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // The generic lookup casts at this assignment. A view with id btn_all that is not a Button
      // raises ClassCastException here, not the missing-view exception.
      id = ViewIds.btn_all;
      Button btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = ViewIds.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = ViewIds.btn_reverse;
      Button btnReverse = ViewBindings.findChildViewById(rootView, id);
      if (btnReverse == null) {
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

      // Reached only after all eight lookups succeeded. Each field then keeps the view found at
      // bind time.
      return new ReaderFragSourceSettingBinding((RelativeLayout) rootView, btnAll, btnOk, btnReverse,
          flContainer, llSource, recySource, txtTitle, view);
    }
    // Reports only the first missing id in lookup order. If btn_reverse and view are both absent,
    // the message names btn_reverse, since view is checked last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
