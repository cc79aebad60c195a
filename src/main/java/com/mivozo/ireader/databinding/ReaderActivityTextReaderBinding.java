/*
 * Binds the reader_activity_text_reader layout, whose FrameLayout root holds a VerticalViewPager
 * and a FrameLayout container. Inflating and binding directly both end in bind, which requires
 * both children and throws a NullPointerException naming the first one that is missing.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.VerticalViewPager;

public final class ReaderActivityTextReaderBinding implements ViewBinding {
  /**
   * The root is a FrameLayout, so bind casts to that type and getRoot returns it as such; a layout
   * with another root type fails with ClassCastException in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VerticalViewPager pager;

  @NonNull
  public final FrameLayout webviewContainer;

  private ReaderActivityTextReaderBinding(@NonNull FrameLayout rootView,
      @NonNull VerticalViewPager pager, @NonNull FrameLayout webviewContainer) {
    this.rootView = rootView;
    this.pager = pager;
    this.webviewContainer = webviewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityTextReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityTextReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // With attachToRoot true, parent must be non-null because the root is added to it after
    // inflation.
    View root = inflater.inflate(LayoutIds.reader_activity_text_reader, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityTextReaderBinding bind(@NonNull View rootView) {
    // pager is looked up before webview_container, so a layout missing both reports pager.
    int id;
    missingId: {
      id = ViewIds.pager;
      VerticalViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = ViewIds.webview_container;
      FrameLayout webviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      return new ReaderActivityTextReaderBinding((FrameLayout) rootView, pager, webviewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
