/*
 * Wraps the reader_layout_ad_page layout, a ConstraintLayout root, in typed fields for its
 * next-chapter button and texts, two ad containers, a loading progress bar and a guideline.
 * inflate builds the view tree and hands it to bind, which resolves seven children in a fixed
 * order and throws naming the first one it cannot find. The root is cast and stored only after all
 * lookups succeed, and getRoot returns it.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.NoScaleMiniFrameLayout;

public final class ReaderLayoutAdPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNextChapter;

  @NonNull
  public final NoScaleMiniFrameLayout flAdContainer;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearLayout pageAdContainer;

  /**
   * A Guideline is a layout-only helper in ConstraintLayout; it is bound like the other children
   * and must be present for bind to succeed.
   */
  @NonNull
  public final Guideline readerGuideline;

  @NonNull
  public final TextView txtNextChapter;

  @NonNull
  public final TextView txtNextDesc;

  private ReaderLayoutAdPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNextChapter, @NonNull NoScaleMiniFrameLayout flAdContainer,
      @NonNull ProgressBar loading, @NonNull LinearLayout pageAdContainer,
      @NonNull Guideline readerGuideline, @NonNull TextView txtNextChapter,
      @NonNull TextView txtNextDesc) {
    this.rootView = rootView;
    this.btnNextChapter = btnNextChapter;
    this.flAdContainer = flAdContainer;
    this.loading = loading;
    this.pageAdContainer = pageAdContainer;
    this.readerGuideline = readerGuideline;
    this.txtNextChapter = txtNextChapter;
    this.txtNextDesc = txtNextDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderLayoutAdPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderLayoutAdPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply; the view is added below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_layout_ad_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderLayoutAdPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is assigned before its lookup so that a break leaves id naming the failing view;
      // with fl_ad_container and loading both missing, the message names fl_ad_container because
      // it is checked first.
      id = ViewIds.btn_next_chapter;
      Button btnNextChapter = ViewBindings.findChildViewById(rootView, id);
      if (btnNextChapter == null) {
        break missingId;
      }

      id = ViewIds.fl_ad_container;
      NoScaleMiniFrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAdContainer == null) {
        break missingId;
      }

      id = ViewIds.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = ViewIds.page_ad_container;
      LinearLayout pageAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageAdContainer == null) {
        break missingId;
      }

      id = ViewIds.reader_guideline;
      // findChildViewById searches below the root, so the guideline must be a descendant of the
      // ConstraintLayout, not the root itself.
      Guideline readerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (readerGuideline == null) {
        break missingId;
      }

      id = ViewIds.txt_next_chapter;
      TextView txtNextChapter = ViewBindings.findChildViewById(rootView, id);
      if (txtNextChapter == null) {
        break missingId;
      }

      id = ViewIds.txt_next_desc;
      TextView txtNextDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtNextDesc == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here rather than the
      // missing-view error.
      return new ReaderLayoutAdPageBinding((ConstraintLayout) rootView, btnNextChapter, flAdContainer, loading, pageAdContainer, readerGuideline, txtNextChapter, txtNextDesc);
    }
    // id is the failed lookup's id, converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
