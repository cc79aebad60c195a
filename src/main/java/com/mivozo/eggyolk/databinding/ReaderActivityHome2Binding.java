/*
 * Binds reader_activity_home2, a CoordinatorLayout root holding an AppBarLayout, MaterialToolbar,
 * DrawerLayout, NavigationView, a RecyclerView with an ImageButton, a FrameLayout, and two
 * included sub-layouts. bind looks up nine ids in order. For each include it finds the include's
 * root view and hands it to that layout's own bind, so the nested binding is built before the
 * outer lookups continue. Views inside the includes are reached through the two nested binding
 * fields, not through this class's own view fields.
 */
package com.mivozo.eggyolk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.mineno.eggyolk.R;

public final class ReaderActivityHome2Binding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout dirBar;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout flAdd;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ReaderContentHome2Binding readerContentHome2;

  @NonNull
  public final ReaderDrawerNavHome2Binding readerDrawerNavHome2;

  @NonNull
  public final RecyclerView readerRcyTabs;

  @NonNull
  public final ImageButton readerRcyTabsAdd;

  @NonNull
  public final MaterialToolbar toolbar;

  private ReaderActivityHome2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout dirBar, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout flAdd, @NonNull NavigationView navView,
      @NonNull ReaderContentHome2Binding readerContentHome2,
      @NonNull ReaderDrawerNavHome2Binding readerDrawerNavHome2,
      @NonNull RecyclerView readerRcyTabs, @NonNull ImageButton readerRcyTabsAdd,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.dirBar = dirBar;
    this.drawerLayout = drawerLayout;
    this.flAdd = flAdd;
    this.navView = navView;
    this.readerContentHome2 = readerContentHome2;
    this.readerDrawerNavHome2 = readerDrawerNavHome2;
    this.readerRcyTabs = readerRcyTabs;
    this.readerRcyTabsAdd = readerRcyTabsAdd;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityHome2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityHome2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since the attach step calls addView on it
    // directly.
    View root = inflater.inflate(R.layout.reader_activity_home2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityHome2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The nine ids are checked in alphabetical order, and the first absent one is the one the
      // error names.
      id = R.id.dir_bar;
      AppBarLayout dirBar = ViewBindings.findChildViewById(rootView, id);
      if (dirBar == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.fl_add;
      FrameLayout flAdd = ViewBindings.findChildViewById(rootView, id);
      if (flAdd == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.reader_content_home2;
      // Fetched as a plain View only to be passed on; checking for null first keeps the error
      // naming reader_content_home2 when the include itself is absent.
      View readerContentHome2 = ViewBindings.findChildViewById(rootView, id);
      if (readerContentHome2 == null) {
        break missingId;
      }
      // Anything the nested bind throws is not caught and propagates out of this bind unchanged.
      // Because this runs before reader_drawer_nav_home2 and the later ids are checked, a failure
      // inside the include is reported even if later outer views are also absent.
      ReaderContentHome2Binding binding_readerContentHome2 = ReaderContentHome2Binding.bind(readerContentHome2);

      id = R.id.reader_drawer_nav_home2;
      View readerDrawerNavHome2 = ViewBindings.findChildViewById(rootView, id);
      if (readerDrawerNavHome2 == null) {
        break missingId;
      }
      // Same two-step lookup and nested bind for the second include, with the same propagation of
      // its errors.
      ReaderDrawerNavHome2Binding binding_readerDrawerNavHome2 = ReaderDrawerNavHome2Binding.bind(readerDrawerNavHome2);

      id = R.id.reader_rcy_tabs;
      RecyclerView readerRcyTabs = ViewBindings.findChildViewById(rootView, id);
      if (readerRcyTabs == null) {
        break missingId;
      }

      id = R.id.reader_rcy_tabs_add;
      ImageButton readerRcyTabsAdd = ViewBindings.findChildViewById(rootView, id);
      if (readerRcyTabsAdd == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The final cast to CoordinatorLayout runs only after all nine lookups and both nested binds
      // have succeeded.
      return new ReaderActivityHome2Binding((CoordinatorLayout) rootView, dirBar, drawerLayout,
          flAdd, navView, binding_readerContentHome2, binding_readerDrawerNavHome2, readerRcyTabs,
          readerRcyTabsAdd, toolbar);
    }
    // For an absent include, id is the include's own id, not any id inside the included layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
