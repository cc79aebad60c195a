/*
 * Binds the spotlight layout: a LinearLayout root that also serves as the bookshelf field, plus
 * description and title text views found beneath it. bind casts the root first and then looks up
 * the two text views, throwing with the resource name of the missing id if either is absent.
 */
package com.mivozo.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import res.R;

public final class LayoutSpotlightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, so changes made through either reference act on one
   * view.
   */
  @NonNull
  public final LinearLayout bookshelf;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  private LayoutSpotlightBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bookshelf,
      @NonNull TextView description, @NonNull TextView title) {
    this.rootView = rootView;
    this.bookshelf = bookshelf;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpotlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpotlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_spotlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpotlightBinding bind(@NonNull View rootView) {
    int id;
    // The root is cast before any lookup, so a root that is not a LinearLayout fails with a
    // ClassCastException rather than the missing-view message.
    missingId: {
      // The root layout itself serves as the bookshelf view.
      LinearLayout bookshelf = (LinearLayout) rootView;

      // findChildViewById searches the root's descendants and not the root itself, so the root
      // could not have been found through an id lookup.
      id = ViewIds.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LayoutSpotlightBinding((LinearLayout) rootView, bookshelf, description, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
