/*
 * View binding for a chapter layout rooted in a RelativeLayout with two floating action buttons
 * and a RecyclerView. inflate builds the view unattached, adds it to the given parent only on
 * request, then passes the root to bind. bind resolves float_bottom, float_top and rcy in that
 * order and fails with NullPointerException naming the first ID it cannot find.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderViewChapterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton floatBottom;

  @NonNull
  public final FloatingActionButton floatTop;

  @NonNull
  public final RecyclerView rcy;

  /**
   * Reached only through bind, which has already found every argument in the hierarchy.
   */
  private ReaderViewChapterBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton floatBottom, @NonNull FloatingActionButton floatTop,
      @NonNull RecyclerView rcy) {
    this.rootView = rootView;
    this.floatBottom = floatBottom;
    this.floatTop = floatTop;
    this.rcy = rcy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderViewChapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderViewChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent argument only supplies
    // layout parameters; attachment happens below through addView, which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_view_chapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderViewChapterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and breaks out of this block on a miss; success returns from
    // inside the block, so only a miss reaches the throw.
    missingId: {
      id = ViewIds.float_bottom;
      FloatingActionButton floatBottom = ViewBindings.findChildViewById(rootView, id);
      if (floatBottom == null) {
        break missingId;
      }

      id = ViewIds.float_top;
      FloatingActionButton floatTop = ViewBindings.findChildViewById(rootView, id);
      if (floatTop == null) {
        break missingId;
      }

      id = ViewIds.rcy;
      RecyclerView rcy = ViewBindings.findChildViewById(rootView, id);
      if (rcy == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so passing a view of another type to bind raises
      // ClassCastException.
      return new ReaderViewChapterBinding((RelativeLayout) rootView, floatBottom, floatTop, rcy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
