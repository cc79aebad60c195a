/*
 * Binds the reader_test_json_site_activity layout to typed fields: a CoordinatorLayout root plus
 * thirteen child views. These are five Buttons, two ImageButtons, a text input, a RecyclerView, a
 * toolbar, an app bar layout and two TextViews. Either inflate overload builds the tree and hands
 * its root to bind, and bind can also wrap a tree inflated elsewhere. bind looks the children up
 * by ID in a fixed order and builds the binding only if all are found; otherwise it throws with
 * the resource name of the first one missing. The fields are final, so a binding always refers to
 * the views of the tree it was made from.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderTestJsonSiteActivityBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot, which is typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button btnClass;

  @NonNull
  public final Button btnRank;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final Button btnShowcataloue;

  @NonNull
  public final Button btnShowsearch;

  @NonNull
  public final TextInputEditText etxtInput;

  @NonNull
  public final ImageButton ibtnRefresh;

  @NonNull
  public final ImageButton ibtnSelect;

  @NonNull
  public final RecyclerView rcyList;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtCount;

  @NonNull
  public final TextView txtTitle;

  private ReaderTestJsonSiteActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button btnClass, @NonNull Button btnRank,
      @NonNull Button btnSearch, @NonNull Button btnShowcataloue, @NonNull Button btnShowsearch,
      @NonNull TextInputEditText etxtInput, @NonNull ImageButton ibtnRefresh,
      @NonNull ImageButton ibtnSelect, @NonNull RecyclerView rcyList,
      @NonNull MaterialToolbar toolbar, @NonNull TextView txtCount, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnClass = btnClass;
    this.btnRank = btnRank;
    this.btnSearch = btnSearch;
    this.btnShowcataloue = btnShowcataloue;
    this.btnShowsearch = btnShowsearch;
    this.etxtInput = etxtInput;
    this.ibtnRefresh = ibtnRefresh;
    this.ibtnSelect = ibtnSelect;
    this.rcyList = rcyList;
    this.toolbar = toolbar;
    this.txtCount = txtCount;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderTestJsonSiteActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout parameters
    // by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderTestJsonSiteActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When attachToParent is true, addView attaches the
    // root, which requires parent to be non-null.
    View root = inflater.inflate(LayoutIds.reader_test_json_site_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderTestJsonSiteActivityBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup so the error path knows which ID failed.
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the
    // exception below.
    missingId: {
      id = ViewIds.app_bar_layout;
      // findChildViewById returns null instead of throwing when no view under rootView has the ID;
      // the null check turns that into a break.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = ViewIds.btn_class;
      Button btnClass = ViewBindings.findChildViewById(rootView, id);
      if (btnClass == null) {
        break missingId;
      }

      id = ViewIds.btn_rank;
      Button btnRank = ViewBindings.findChildViewById(rootView, id);
      if (btnRank == null) {
        break missingId;
      }

      id = ViewIds.btn_search;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = ViewIds.btn_showcataloue;
      Button btnShowcataloue = ViewBindings.findChildViewById(rootView, id);
      if (btnShowcataloue == null) {
        break missingId;
      }

      id = ViewIds.btn_showsearch;
      Button btnShowsearch = ViewBindings.findChildViewById(rootView, id);
      if (btnShowsearch == null) {
        break missingId;
      }

      id = ViewIds.etxt_input;
      TextInputEditText etxtInput = ViewBindings.findChildViewById(rootView, id);
      if (etxtInput == null) {
        break missingId;
      }

      id = ViewIds.ibtn_refresh;
      ImageButton ibtnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ibtnRefresh == null) {
        break missingId;
      }

      id = ViewIds.ibtn_select;
      ImageButton ibtnSelect = ViewBindings.findChildViewById(rootView, id);
      if (ibtnSelect == null) {
        break missingId;
      }

      id = ViewIds.rcy_list;
      RecyclerView rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.txt_count;
      TextView txtCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // rootView is cast to CoordinatorLayout, so binding a tree whose root is another type throws
      // ClassCastException.
      return new ReaderTestJsonSiteActivityBinding((CoordinatorLayout) rootView, appBarLayout,
          btnClass, btnRank, btnSearch, btnShowcataloue, btnShowsearch, etxtInput, ibtnRefresh,
          ibtnSelect, rcyList, toolbar, txtCount, txtTitle);
    }
    // Example: if every button is found but etxt_input is missing, id still holds
    // ViewIds.etxt_input, and getResourceName turns it into the package:type/entry name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
