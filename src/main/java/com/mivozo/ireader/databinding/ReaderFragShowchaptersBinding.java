/*
 * Turns the reader_frag_showchapters layout into an object holding its CardView root and six
 * required child views. inflate builds the tree, optionally adds it to a parent, and hands it to
 * bind. bind finds each child by id in a fixed order and only builds the binding once all six are
 * present. Otherwise it throws a NullPointerException naming the first missing id, so the public
 * fields are never null.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderFragShowchaptersBinding implements ViewBinding {
  /**
   * Comes from casting the view passed to bind. A layout whose root is not a CardView fails with
   * ClassCastException after the six lookups succeed.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnError;

  @NonNull
  public final Button btnRead;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RecyclerView rcyList;

  @NonNull
  public final TextView txtBookinfo;

  /**
   * Private constructor reached only from bind, after every argument has been null-checked.
   */
  private ReaderFragShowchaptersBinding(@NonNull CardView rootView, @NonNull Button btnCancel,
      @NonNull Button btnError, @NonNull Button btnRead, @NonNull LinearLayout llBottom,
      @NonNull RecyclerView rcyList, @NonNull TextView txtBookinfo) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnError = btnError;
    this.btnRead = btnRead;
    this.llBottom = llBottom;
    this.rcyList = rcyList;
    this.txtBookinfo = txtBookinfo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragShowchaptersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root is not in any hierarchy until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragShowchaptersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false on purpose. The next step does the attaching, so this method
    // always returns the inflated root rather than parent.
    View root = inflater.inflate(LayoutIds.reader_frag_showchapters, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragShowchaptersBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      id = ViewIds.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ViewIds.btn_error;
      Button btnError = ViewBindings.findChildViewById(rootView, id);
      if (btnError == null) {
        break missingId;
      }

      id = ViewIds.btn_read;
      Button btnRead = ViewBindings.findChildViewById(rootView, id);
      if (btnRead == null) {
        break missingId;
      }

      id = ViewIds.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = ViewIds.rcy_list;
      RecyclerView rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = ViewIds.txt_bookinfo;
      TextView txtBookinfo = ViewBindings.findChildViewById(rootView, id);
      if (txtBookinfo == null) {
        break missingId;
      }

      // Reached only if no lookup broke out of the block above.
      return new ReaderFragShowchaptersBinding((CardView) rootView, btnCancel, btnError, btnRead,
          llBottom, rcyList, txtBookinfo);
    }
    // Builds the message from the id of the first absent child. If btn_error and rcy_list are both
    // missing, only btn_error is named, because its lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
