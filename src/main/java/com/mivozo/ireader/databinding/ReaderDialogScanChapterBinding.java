/*
 * Binds the scan-chapter dialog to a typed holder: a card holding a title, a chapter list, a
 * loading panel, and a bottom bar with OK and cancel buttons. Both inflate overloads funnel into
 * bind, which finds the six children by id in field order and throws on the first one absent. The
 * holder keeps references only, so showing or hiding rlLoading or setting an adapter on
 * recyChapters acts on the live views through these fields.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderDialogScanChapterBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RecyclerView recyChapters;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final TextView txtTitle;

  private ReaderDialogScanChapterBinding(@NonNull CardView rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull LinearLayout llBottom,
      @NonNull RecyclerView recyChapters, @NonNull RelativeLayout rlLoading,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.llBottom = llBottom;
    this.recyChapters = recyChapters;
    this.rlLoading = rlLoading;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderDialogScanChapterBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderDialogScanChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand instead of through inflate keeps root as the inflated card. Inflating with
    // attachToRoot true would return parent, and bind would then search from the wrong view.
    View root = inflater.inflate(LayoutIds.reader_dialog_scan_chapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderDialogScanChapterBinding bind(@NonNull View rootView) {
    int id;
    // A null result at any step breaks out. With ll_bottom missing, for example, id stays
    // ll_bottom, and recy_chapters, rl_loading and txt_title are never looked up.
    missingId: {
      id = ViewIds.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ViewIds.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = ViewIds.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = ViewIds.recy_chapters;
      RecyclerView recyChapters = ViewBindings.findChildViewById(rootView, id);
      if (recyChapters == null) {
        break missingId;
      }

      id = ViewIds.rl_loading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CardView.
      return new ReaderDialogScanChapterBinding((CardView) rootView, btnCancel, btnOk, llBottom,
          recyChapters, rlLoading, txtTitle);
    }
    // Converts the int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
