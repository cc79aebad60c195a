/*
 * Binds the views of the reader_test_activity_site_config layout to typed fields, so callers reach
 * them without repeated lookups. Either inflate overload builds the view tree from that layout and
 * hands the root to bind. bind can also wrap a tree inflated elsewhere. bind looks up twelve child
 * views by ID and passes them, with the root, to the private constructor. The fields are final, so
 * a binding always refers to the tree it was built from, and a missing child stops binding with an
 * exception naming the first absent ID.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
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
import com.google.android.material.textfield.TextInputLayout;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderTestActivitySiteConfigBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the return type to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnGo;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RecyclerView rcyCatalog;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextInputEditText urlEtxt;

  @NonNull
  public final TextInputLayout urlTextInputLayout;

  @NonNull
  public final FrameLayout webContainer;

  @NonNull
  public final TextInputEditText wordEtxt;

  @NonNull
  public final TextInputLayout wordTextInputLayout;

  private ReaderTestActivitySiteConfigBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnGo, @NonNull FrameLayout flContainer,
      @NonNull ProgressBar loading, @NonNull RecyclerView rcyCatalog,
      @NonNull MaterialToolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull TextInputEditText urlEtxt, @NonNull TextInputLayout urlTextInputLayout,
      @NonNull FrameLayout webContainer, @NonNull TextInputEditText wordEtxt,
      @NonNull TextInputLayout wordTextInputLayout) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnGo = btnGo;
    this.flContainer = flContainer;
    this.loading = loading;
    this.rcyCatalog = rcyCatalog;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.urlEtxt = urlEtxt;
    this.urlTextInputLayout = urlTextInputLayout;
    this.webContainer = webContainer;
    this.wordEtxt = wordEtxt;
    this.wordTextInputLayout = wordTextInputLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderTestActivitySiteConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout parameters
    // by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderTestActivitySiteConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a given parent only supplies layout parameters
    // here and addView below does the attaching. With attachToParent true the parent must be
    // non-null, because addView is called on it directly.
    View root = inflater.inflate(LayoutIds.reader_test_activity_site_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderTestActivitySiteConfigBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when a lookup fails and the labeled block is left early, id
    // still names the view that was not found.
    int id;
    // Lookups run in a fixed order and stop at the first miss; break skips the return and reaches
    // the error path below.
    missingId: {
      id = ViewIds.appbar;
      // findChildViewById searches beneath rootView and returns null rather than throwing when
      // nothing has the ID.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = ViewIds.btnGo;
      Button btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = ViewIds.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = ViewIds.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = ViewIds.rcy_catalog;
      RecyclerView rcyCatalog = ViewBindings.findChildViewById(rootView, id);
      if (rcyCatalog == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = ViewIds.urlEtxt;
      TextInputEditText urlEtxt = ViewBindings.findChildViewById(rootView, id);
      if (urlEtxt == null) {
        break missingId;
      }

      id = ViewIds.urlTextInputLayout;
      TextInputLayout urlTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (urlTextInputLayout == null) {
        break missingId;
      }

      id = ViewIds.webContainer;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      id = ViewIds.wordEtxt;
      TextInputEditText wordEtxt = ViewBindings.findChildViewById(rootView, id);
      if (wordEtxt == null) {
        break missingId;
      }

      id = ViewIds.wordTextInputLayout;
      TextInputLayout wordTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (wordTextInputLayout == null) {
        break missingId;
      }

      // The cast requires rootView to be a CoordinatorLayout; binding a tree whose root is another
      // type throws ClassCastException.
      return new ReaderTestActivitySiteConfigBinding((CoordinatorLayout) rootView, appbar, btnGo,
          flContainer, loading, rcyCatalog, toolbar, toolbarTitle, urlEtxt, urlTextInputLayout,
          webContainer, wordEtxt, wordTextInputLayout);
    }
    // Example: if appbar and btnGo are found but fl_container is not, id still holds
    // ViewIds.fl_container, and getResourceName turns it into the package:type/entry name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
