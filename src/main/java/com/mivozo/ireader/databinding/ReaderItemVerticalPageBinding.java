/*
 * Wraps the reader_item_vertical_page layout, a RelativeLayout root holding an ad container and a
 * TextPageView, in typed fields. inflate builds the tree and defers to bind, which finds both
 * children in order and throws naming the first missing one.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.TextPageView;

public final class ReaderItemVerticalPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final TextPageView page;

  private ReaderItemVerticalPageBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull TextPageView page) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.page = page;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemVerticalPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemVerticalPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached at inflation so the parent only provides layout params; addView below attaches
    // on request and then needs a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_item_vertical_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemVerticalPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ad_container is checked before page, so when both are missing the message names
      // ad_container.
      id = ViewIds.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = ViewIds.page;
      TextPageView page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after both lookups succeed, so a wrong root type is
      // reported as ClassCastException.
      return new ReaderItemVerticalPageBinding((RelativeLayout) rootView, adContainer, page);
    }
    // id was set just before the failing lookup, giving the resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
