/*
 * Binds the directory layout, a LinearLayout root holding a RecyclerView with id recy_dir. inflate
 * builds the view and delegates to bind, which resolves the child and either returns a binding
 * that keeps both references or throws.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderLayoutDirBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyDir;

  private ReaderLayoutDirBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyDir) {
    this.rootView = rootView;
    this.recyDir = recyDir;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderLayoutDirBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderLayoutDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root for that parent; attachment
    // happens only through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_layout_dir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderLayoutDirBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block to the shared error path with id still holding
    // the id just tried; success returns from inside.
    missingId: {
      id = ViewIds.recy_dir;
      // The lookup is generic, so a view with this id but another type throws ClassCastException
      // at this assignment rather than the missing-view exception.
      RecyclerView recyDir = ViewBindings.findChildViewById(rootView, id);
      if (recyDir == null) {
        break missingId;
      }

      // The root cast runs only after the child is found, so a non-LinearLayout root surfaces as
      // ClassCastException here.
      return new ReaderLayoutDirBinding((LinearLayout) rootView, recyDir);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
