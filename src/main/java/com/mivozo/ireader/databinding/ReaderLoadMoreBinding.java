/*
 * Binds the load-more footer: a RelativeLayout root holding a Button btn_loadmore and a
 * ProgressBar loading. inflate builds the view and delegates to bind, which resolves the two
 * children in that order and stops at the first one missing. The resulting binding holds final
 * references set once by the private constructor.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderLoadMoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnLoadmore;

  @NonNull
  public final ProgressBar loading;

  private ReaderLoadMoreBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLoadmore,
      @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.btnLoadmore = btnLoadmore;
    this.loading = loading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching happens through addView, which throws
    // NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(LayoutIds.reader_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderLoadMoreBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = ViewIds.btn_loadmore;
      Button btnLoadmore = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadmore == null) {
        break missingId;
      }

      // Example: if btn_loadmore was found but loading was not, id now holds ViewIds.loading, so
      // the exception names loading rather than the button.
      id = ViewIds.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Reached only when both children were found; the RelativeLayout cast throws
      // ClassCastException if the root has another type.
      return new ReaderLoadMoreBinding((RelativeLayout) rootView, btnLoadmore, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
