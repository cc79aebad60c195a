/*
 * Binds the create-bookshelf-directory dialog layout to a holder with a button, a text input and
 * its layout, a divider and two text views. Both inflate overloads end in bind, which looks up the
 * six children in a fixed order. It builds the holder only when all six are found, and otherwise
 * throws naming the first missing id. Callers read the public fields directly and use getRoot to
 * show or attach the tree.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderDialogCreateBookshelfDirBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final TextInputEditText readerEtxtCreatedir;

  @NonNull
  public final TextInputLayout readerEtxtCreatedirLayout;

  @NonNull
  public final MaterialDivider readerMaterialdivider;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtTitle;

  private ReaderDialogCreateBookshelfDirBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCreate, @NonNull TextInputEditText readerEtxtCreatedir,
      @NonNull TextInputLayout readerEtxtCreatedirLayout,
      @NonNull MaterialDivider readerMaterialdivider, @NonNull TextView txtDesc,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.readerEtxtCreatedir = readerEtxtCreatedir;
    this.readerEtxtCreatedirLayout = readerEtxtCreatedirLayout;
    this.readerMaterialdivider = readerMaterialdivider;
    this.txtDesc = txtDesc;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The return type narrows ViewBinding's View to the layout's ConstraintLayout root, so callers
    // need no cast.
    return rootView;
  }

  @NonNull
  public static ReaderDialogCreateBookshelfDirBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation has no container from which to derive the root's layout
    // parameters, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderDialogCreateBookshelfDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, and attaching is left to the next step.
    // Inflating with attachToRoot true would return parent instead of the inflated root, and bind
    // would then search from the wrong view.
    View root = inflater.inflate(LayoutIds.reader_dialog_create_bookshelf_dir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderDialogCreateBookshelfDirBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss. For example, if btn_create is found
      // but reader_etxt_createdir is not, id is left as reader_etxt_createdir and the later four
      // views are never searched.
      id = ViewIds.btn_create;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = ViewIds.reader_etxt_createdir;
      TextInputEditText readerEtxtCreatedir = ViewBindings.findChildViewById(rootView, id);
      if (readerEtxtCreatedir == null) {
        break missingId;
      }

      id = ViewIds.reader_etxt_createdir_layout;
      TextInputLayout readerEtxtCreatedirLayout = ViewBindings.findChildViewById(rootView, id);
      if (readerEtxtCreatedirLayout == null) {
        break missingId;
      }

      id = ViewIds.reader_materialdivider;
      MaterialDivider readerMaterialdivider = ViewBindings.findChildViewById(rootView, id);
      if (readerMaterialdivider == null) {
        break missingId;
      }

      id = ViewIds.txt_desc;
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws ClassCastException if the root
      // view is not a ConstraintLayout.
      return new ReaderDialogCreateBookshelfDirBinding((ConstraintLayout) rootView, btnCreate,
          readerEtxtCreatedir, readerEtxtCreatedirLayout, readerMaterialdivider, txtDesc, txtTitle);
    }
    // getResourceName turns the stored int id into a readable resource name, so the message names
    // the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
