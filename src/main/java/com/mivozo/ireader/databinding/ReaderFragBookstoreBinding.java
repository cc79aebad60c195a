/*
 * Binds the reader_frag_bookstore layout, a LinearLayout root holding a RecyclerView and a
 * TabLayout, into one object whose public final fields give direct access to both. inflate builds
 * the tree and passes it to bind. bind checks the list first, then the tabs, and throws on the
 * first view it cannot find.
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

import com.google.android.material.tabs.TabLayout;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderFragBookstoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyList;

  @NonNull
  public final TabLayout tabSite;

  private ReaderFragBookstoreBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyList, @NonNull TabLayout tabSite) {
    this.rootView = rootView;
    this.recyList = recyList;
    this.tabSite = tabSite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragBookstoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree. The caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragBookstoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters during inflation, and the view is attached only
    // through the explicit addView below.
    View root = inflater.inflate(LayoutIds.reader_frag_bookstore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragBookstoreBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // With only two lookups, a missing recy_list is reported even when tab_site is also absent,
    // because the second lookup is never reached.
    missingId: {
      id = ViewIds.recy_list;
      RecyclerView recyList = ViewBindings.findChildViewById(rootView, id);
      if (recyList == null) {
        break missingId;
      }

      id = ViewIds.tab_site;
      TabLayout tabSite = ViewBindings.findChildViewById(rootView, id);
      if (tabSite == null) {
        break missingId;
      }

      return new ReaderFragBookstoreBinding((LinearLayout) rootView, recyList, tabSite);
    }
    // The NullPointerException carries the resolved resource name of whichever id was current when
    // the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
