/*
 * Binds the reader_activity_speech layout, whose CoordinatorLayout root holds a MaterialToolbar
 * and a RecyclerView of lines. Either inflate overload ends in bind, which checks both children
 * and throws if either is absent, so a returned binding always has both fields set.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderActivitySpeechBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView rcyLines;

  @NonNull
  public final MaterialToolbar toolbar;

  private ReaderActivitySpeechBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView rcyLines, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.rcyLines = rcyLines;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivitySpeechBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params during inflation; with attachToRoot true the root is
   * added to it afterwards, which requires parent to be non-null.
   */
  @NonNull
  public static ReaderActivitySpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(LayoutIds.reader_activity_speech, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivitySpeechBinding bind(@NonNull View rootView) {
    // rcy_lines is checked before toolbar, so when both are missing the exception names rcy_lines.
    int id;
    missingId: {
      id = ViewIds.rcy_lines;
      RecyclerView rcyLines = ViewBindings.findChildViewById(rootView, id);
      if (rcyLines == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout; any other root type throws
      // ClassCastException here.
      return new ReaderActivitySpeechBinding((CoordinatorLayout) rootView, rcyLines, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
