/*
 * Binds the reader_frag_bookshelf_dir layout, rooted in a FrameLayout, to five typed fields. These
 * are a RelativeLayout ad container, a NestedScrollView empty area, the bookshelf RecyclerView,
 * its SwipeRefreshLayout and an empty-state TextView. inflate creates the tree and always finishes
 * through bind, so a binding exists only if all five views were found. The ad_container and
 * layout_empty ids resolve to different widget types than in the plain bookshelf binding. Each
 * class's local variable types therefore have to match its own layout's XML.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderFragBookshelfDirBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout adContainer;

  @NonNull
  public final NestedScrollView layoutEmpty;

  @NonNull
  public final RecyclerView rcyBookshelf;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final TextView txtEmpty;

  private ReaderFragBookshelfDirBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout adContainer, @NonNull NestedScrollView layoutEmpty,
      @NonNull RecyclerView rcyBookshelf, @NonNull SwipeRefreshLayout refresh,
      @NonNull TextView txtEmpty) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.layoutEmpty = layoutEmpty;
    this.rcyBookshelf = rcyBookshelf;
    this.refresh = refresh;
    this.txtEmpty = txtEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragBookshelfDirBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving placement of the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragBookshelfDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag avoids attaching inside the inflater, so the addView call adds the root
    // exactly once.
    View root = inflater.inflate(LayoutIds.reader_frag_bookshelf_dir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragBookshelfDirBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // findChildViewById searches the root's children and their descendants, never the root itself.
    // If an id appears twice, the first match in child order wins.
    missingId: {
      id = ViewIds.ad_container;
      RelativeLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = ViewIds.layout_empty;
      // Assigning the lookup result to a NestedScrollView variable makes a view of another type
      // with this id fail with a ClassCastException here.
      NestedScrollView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = ViewIds.rcy_bookshelf;
      RecyclerView rcyBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (rcyBookshelf == null) {
        break missingId;
      }

      id = ViewIds.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = ViewIds.txt_empty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      // Only reached when all five lookups succeeded. The cast of the root to FrameLayout is the
      // last check.
      return new ReaderFragBookshelfDirBinding((FrameLayout) rootView, adContainer, layoutEmpty,
          rcyBookshelf, refresh, txtEmpty);
    }
    // The id left by the break names the resource in the NullPointerException, which stops
    // creation of a half-filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
