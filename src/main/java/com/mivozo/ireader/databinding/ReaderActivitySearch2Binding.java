/*
 * Gives typed, non-null access to the reader_activity_search2 layout. Its RelativeLayout root
 * holds a list, a floating search view, a frame container and an included layout that gets its own
 * nested binding. bind uses the root as parentView and finds the other children by id. For the
 * included layout, bind passes the found view to ReaderHotWordLayoutBinding.bind, so that layout
 * is reached through readerHotWordLayout. Any child missing at this level makes bind throw with
 * that child's id.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderActivitySearch2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same RelativeLayout as rootView; bind uses the root itself, not a lookup.
   */
  @NonNull
  public final RelativeLayout parentView;

  @NonNull
  public final RecyclerView rcySearch;

  /**
   * A nested binding built from the child with id reader_hot_word_layout, not a plain view; use it
   * to reach the views of that included layout.
   */
  @NonNull
  public final ReaderHotWordLayoutBinding readerHotWordLayout;

  @NonNull
  public final FloatingSearchView searchView;

  @NonNull
  public final FrameLayout webContainer;

  private ReaderActivitySearch2Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout parentView, @NonNull RecyclerView rcySearch,
      @NonNull ReaderHotWordLayoutBinding readerHotWordLayout,
      @NonNull FloatingSearchView searchView, @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.parentView = parentView;
    this.rcySearch = rcySearch;
    this.readerHotWordLayout = readerHotWordLayout;
    this.searchView = searchView;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivitySearch2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivitySearch2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.reader_activity_search2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivitySearch2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      // findChildViewById skips the root itself, so parentView is the root cast directly. This
      // cast throws ClassCastException if the root is not a RelativeLayout, before any id is
      // assigned.
      RelativeLayout parentView = (RelativeLayout) rootView;

      id = ViewIds.rcy_search;
      RecyclerView rcySearch = ViewBindings.findChildViewById(rootView, id);
      if (rcySearch == null) {
        break missingId;
      }

      id = ViewIds.reader_hot_word_layout;
      View readerHotWordLayout = ViewBindings.findChildViewById(rootView, id);
      if (readerHotWordLayout == null) {
        break missingId;
      }
      // Wraps the included view in its own binding as soon as it is found, before the remaining
      // lookups at this level.
      ReaderHotWordLayoutBinding binding_readerHotWordLayout = ReaderHotWordLayoutBinding.bind(readerHotWordLayout);

      id = ViewIds.searchView;
      FloatingSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = ViewIds.web_container;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      return new ReaderActivitySearch2Binding((RelativeLayout) rootView, parentView, rcySearch,
          binding_readerHotWordLayout, searchView, webContainer);
    }
    // id names the first top-level child that was missing, for example rcy_search when the list is
    // absent, in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
