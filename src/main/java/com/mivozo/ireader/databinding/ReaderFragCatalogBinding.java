/*
 * Provides typed references to the views of the reader_frag_catalog layout, rooted in a CardView.
 * The references are a scrollbar ImageView, a LinearLayout container, the catalog RecyclerView, a
 * RecyclerViewFastScroller and a name TextView. inflate builds the tree and routes it through
 * bind. bind resolves the five children by id in field order and passes them to the private
 * constructor, so every field is non-null once an instance exists. The class keeps no state beyond
 * these references and does not connect the list to the scroller itself.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.view.RecyclerViewFastScroller;

public final class ReaderFragCatalogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgScrollbar;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final RecyclerView rcyCatalog;

  @NonNull
  public final RecyclerViewFastScroller recyFastScroll;

  @NonNull
  public final TextView txtName;

  private ReaderFragCatalogBinding(@NonNull CardView rootView, @NonNull ImageView imgScrollbar,
      @NonNull LinearLayout llContainer, @NonNull RecyclerView rcyCatalog,
      @NonNull RecyclerViewFastScroller recyFastScroll, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.imgScrollbar = imgScrollbar;
    this.llContainer = llContainer;
    this.rcyCatalog = rcyCatalog;
    this.recyFastScroll = recyFastScroll;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflation. It is equivalent to passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflater the layout parameters for the root, but attaching is left to
    // the addView call. A null parent with attachToParent true throws there.
    View root = inflater.inflate(LayoutIds.reader_frag_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragCatalogBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Five lookups run in order, each storing its id first. For example, if img_scrollbar and
    // ll_container exist but rcy_catalog does not, the block exits at the third step. The fast
    // scroller and the name text are then never searched.
    missingId: {
      id = ViewIds.img_scrollbar;
      ImageView imgScrollbar = ViewBindings.findChildViewById(rootView, id);
      if (imgScrollbar == null) {
        break missingId;
      }

      id = ViewIds.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = ViewIds.rcy_catalog;
      RecyclerView rcyCatalog = ViewBindings.findChildViewById(rootView, id);
      if (rcyCatalog == null) {
        break missingId;
      }

      id = ViewIds.recy_fast_scroll;
      // The result must be a RecyclerViewFastScroller or a subtype. A plain view with this id
      // fails the assignment with a ClassCastException.
      RecyclerViewFastScroller recyFastScroll = ViewBindings.findChildViewById(rootView, id);
      if (recyFastScroll == null) {
        break missingId;
      }

      id = ViewIds.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // Reached only after every child is found. The root cast to CardView is the last type
      // requirement.
      return new ReaderFragCatalogBinding((CardView) rootView, imgScrollbar, llContainer,
          rcyCatalog, recyFastScroll, txtName);
    }
    // Resolves the failing id to its resource name for the exception message. The numeric id alone
    // would be hard to trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
