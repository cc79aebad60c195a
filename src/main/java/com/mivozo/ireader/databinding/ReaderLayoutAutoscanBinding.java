/*
 * Wraps the autoscan layout, whose root view is itself a RecyclerView. inflate builds the view
 * from LayoutIds.reader_layout_autoscan and passes it to bind, which does no child lookup and only
 * casts, so a root of any other type fails with ClassCastException.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivozo.ireader.LayoutIds;

public final class ReaderLayoutAutoscanBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyAutoscan;

  private ReaderLayoutAutoscanBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyAutoscan) {
    this.rootView = rootView;
    // recyAutoscan and rootView hold the same object, because bind passes the root in both
    // positions.
    this.recyAutoscan = recyAutoscan;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderLayoutAutoscanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderLayoutAutoscanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it; attaching is done
    // by addView below, and a true flag with a null parent throws NullPointerException there.
    View root = inflater.inflate(LayoutIds.reader_layout_autoscan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderLayoutAutoscanBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recyAutoscan = (RecyclerView) rootView;

    return new ReaderLayoutAutoscanBinding((RecyclerView) rootView, recyAutoscan);
  }
}
