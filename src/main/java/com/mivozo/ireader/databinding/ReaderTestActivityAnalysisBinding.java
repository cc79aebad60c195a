/*
 * Wraps the view tree inflated from LayoutIds.reader_test_activity_analysis under a
 * CoordinatorLayout root, exposing eight children as typed fields: an app bar with toolbar and
 * title, a text input with its layout, a button, a progress bar and a RecyclerView. The inflate
 * overloads funnel into bind, which resolves every child before constructing the object, so no
 * field can be null. A missing child aborts with an exception that names its resource id.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

/**
 * Constructed only through bind, because the constructor is private.
 */
public final class ReaderTestActivityAnalysisBinding implements ViewBinding {
    /**
     * Returned by getRoot; its CoordinatorLayout type comes from the cast in bind.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final Button btnGo;

    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final RecyclerView rcyCatalog;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView toolbarTitle;

    /**
     * Paired with urlTextInputLayout; bind looks them up separately and requires both.
     */
    @NonNull
    public final TextInputEditText urlEtxt;

    @NonNull
    public final TextInputLayout urlTextInputLayout;

    private ReaderTestActivityAnalysisBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appbar, @NonNull Button btnGo, @NonNull ProgressBar loading,
            @NonNull RecyclerView rcyCatalog, @NonNull MaterialToolbar toolbar,
            @NonNull TextView toolbarTitle, @NonNull TextInputEditText urlEtxt,
            @NonNull TextInputLayout urlTextInputLayout) {
        // Assigns without validation; bind guarantees every argument is non-null.
        this.rootView = rootView;
        this.appbar = appbar;
        this.btnGo = btnGo;
        this.loading = loading;
        this.rcyCatalog = rcyCatalog;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.urlEtxt = urlEtxt;
        this.urlTextInputLayout = urlTextInputLayout;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReaderTestActivityAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderTestActivityAnalysisBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never forwarded to the inflater; parent is used only to resolve layout
        // params, and attachment happens below.
        View root = inflater.inflate(LayoutIds.reader_test_activity_analysis, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, because addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReaderTestActivityAnalysisBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            // Children are resolved in field order, so the first missing one is the one reported.
            // If toolbar and urlEtxt are both absent, toolbar is reported.
            id = ViewIds.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            // The ids mix camelCase and snake_case; each constant must match the id used in the
            // layout exactly.
            id = ViewIds.btnGo;
            Button btnGo = ViewBindings.findChildViewById(rootView, id);
            if (btnGo == null) {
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
            // The declared type fixes the expected class; a plain EditText carrying this id fails
            // with ClassCastException instead of being reported as missing.
            TextInputEditText urlEtxt = ViewBindings.findChildViewById(rootView, id);
            if (urlEtxt == null) {
                break missingId;
            }

            id = ViewIds.urlTextInputLayout;
            TextInputLayout urlTextInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (urlTextInputLayout == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeed; a root that is not a CoordinatorLayout
            // raises ClassCastException here.
            return new ReaderTestActivityAnalysisBinding((CoordinatorLayout) rootView, appbar, btnGo,
                    loading, rcyCatalog, toolbar, toolbarTitle, urlEtxt, urlTextInputLayout);
        }
        // id still holds the value from the failed lookup, because each step assigns it before
        // searching.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so this exception passes through bind and both inflate methods without being
        // declared.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
