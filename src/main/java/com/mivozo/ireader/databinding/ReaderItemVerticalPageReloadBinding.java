/*
 * Wraps the reader_item_vertical_page_reload layout, a RelativeLayout root with a reload button, a
 * progress bar and a title text view, in typed fields. inflate builds the tree and defers to bind,
 * which resolves the three children in a fixed order and throws naming the first one absent.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderItemVerticalPageReloadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnReload;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView txtTitle;

  private ReaderItemVerticalPageReloadBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnReload, @NonNull ProgressBar progress, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnReload = btnReload;
    this.progress = progress;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemVerticalPageReloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemVerticalPageReloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false applies the parent's layout params without adding the
    // view; the addView below does so on request, needing a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_item_vertical_page_reload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemVerticalPageReloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is btn_reload, progress, txt_title; id is reassigned before each one, so a
      // break leaves it naming the failed view, e.g. only progress missing yields progress's
      // resource name.
      id = ViewIds.btn_reload;
      Button btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = ViewIds.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast only after every child is found; a non-RelativeLayout root throws
      // ClassCastException here.
      return new ReaderItemVerticalPageReloadBinding((RelativeLayout) rootView, btnReload, progress,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
