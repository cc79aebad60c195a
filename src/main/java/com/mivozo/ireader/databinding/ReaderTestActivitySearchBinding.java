/*
 * Wraps the view tree inflated from LayoutIds.reader_test_activity_search under a
 * CoordinatorLayout root, exposing ten children as typed fields, including a TabLayout and a
 * ViewPager2 alongside the app bar, text input, button, progress bar and a FrameLayout. Both
 * inflate overloads end in bind, which resolves every child before the private constructor runs.
 * As a result, any instance has all fields set. The first child that cannot be found aborts the
 * binding with an exception that names its id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

/**
 * No public constructor exists; bind is the only way to create an instance.
 */
public final class ReaderTestActivitySearchBinding implements ViewBinding {
    /**
     * Exposed through getRoot and typed by the CoordinatorLayout cast in bind.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final Button btnGo;

    /**
     * One of the three children that ReaderTestActivityAnalysisBinding does not look up; the other
     * two are rcyResult and tabLayout.
     */
    @NonNull
    public final FrameLayout flButtonContainer;

    @NonNull
    public final ProgressBar loading;

    /**
     * Held as a ViewPager2; bind requires the view with id rcy_result to be one.
     */
    @NonNull
    public final ViewPager2 rcyResult;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView toolbarTitle;

    @NonNull
    public final TextInputEditText urlEtxt;

    @NonNull
    public final TextInputLayout urlTextInputLayout;

    private ReaderTestActivitySearchBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appbar, @NonNull Button btnGo,
            @NonNull FrameLayout flButtonContainer, @NonNull ProgressBar loading,
            @NonNull ViewPager2 rcyResult, @NonNull TabLayout tabLayout,
            @NonNull MaterialToolbar toolbar, @NonNull TextView toolbarTitle,
            @NonNull TextInputEditText urlEtxt, @NonNull TextInputLayout urlTextInputLayout) {
        // Stores references directly; the null checks have already been done in bind.
        this.rootView = rootView;
        this.appbar = appbar;
        this.btnGo = btnGo;
        this.flButtonContainer = flButtonContainer;
        this.loading = loading;
        this.rcyResult = rcyResult;
        this.tabLayout = tabLayout;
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
    public static ReaderTestActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so no layout params come from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderTestActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach; parent only informs the root's layout params,
        // and the optional attach happens next.
        View root = inflater.inflate(LayoutIds.reader_test_activity_search, parent, false);
        if (attachToParent) {
            // Requires parent to be non-null when attachToParent is true, because addView is
            // invoked on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReaderTestActivitySearchBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            // Seven of the ten ids used here (appbar, btnGo, loading, toolbar, toolbar_title,
            // urlEtxt, urlTextInputLayout) are the same ViewIds constants that
            // ReaderTestActivityAnalysisBinding requires, so each layout must carry all of them.
            id = ViewIds.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = ViewIds.btnGo;
            Button btnGo = ViewBindings.findChildViewById(rootView, id);
            if (btnGo == null) {
                break missingId;
            }

            id = ViewIds.fl_button_container;
            FrameLayout flButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (flButtonContainer == null) {
                break missingId;
            }

            id = ViewIds.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = ViewIds.rcy_result;
            // A view with this id that is not a ViewPager2 fails with ClassCastException rather
            // than being reported as missing.
            ViewPager2 rcyResult = ViewBindings.findChildViewById(rootView, id);
            if (rcyResult == null) {
                break missingId;
            }

            id = ViewIds.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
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

            // The last lookup; if both tab_layout and this id are absent, tab_layout is reported,
            // because it is checked earlier.
            id = ViewIds.urlTextInputLayout;
            TextInputLayout urlTextInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (urlTextInputLayout == null) {
                break missingId;
            }

            // The root cast happens only after all ten children are found; a root that is not a
            // CoordinatorLayout raises ClassCastException.
            return new ReaderTestActivitySearchBinding((CoordinatorLayout) rootView, appbar, btnGo,
                    flButtonContainer, loading, rcyResult, tabLayout, toolbar, toolbarTitle, urlEtxt,
                    urlTextInputLayout);
        }
        // id holds the last id attempted, which is the missing one, and it is turned into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
