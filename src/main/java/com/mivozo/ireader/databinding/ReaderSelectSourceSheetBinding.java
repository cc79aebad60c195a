/*
 * Wraps the view tree inflated from LayoutIds.reader_select_source_sheet under a RelativeLayout
 * root, exposing thirteen children as typed public fields: buttons, containers, text views, a
 * RecyclerView, a ProgressBar and one plain View. Both inflate overloads delegate to bind, which
 * looks up every child in a fixed order before building the object. As a result, every public
 * field is non-null in any instance that exists. A single missing child stops the whole binding,
 * and the exception reports that child's resource name.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

/**
 * Only bind can create an instance, because the constructor is private.
 */
public final class ReaderSelectSourceSheetBinding implements ViewBinding {
    /**
     * Cast to RelativeLayout in bind and returned unchanged by getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnOk;

    @NonNull
    public final FrameLayout flContainer;

    /**
     * Typed as TextView even though its name mentions a layout; bind requires the view with id
     * layout_empty to be a TextView.
     */
    @NonNull
    public final TextView layoutEmpty;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llMsg;

    @NonNull
    public final RecyclerView recySource;

    /**
     * Held as a ProgressBar; no refresh behaviour is attached here.
     */
    @NonNull
    public final ProgressBar refresh;

    @NonNull
    public final TextView txtBooksource;

    @NonNull
    public final TextView txtInfourl;

    @NonNull
    public final TextView txtTitle;

    /**
     * The loosest type among the fields, so any View subclass with id view satisfies bind.
     */
    @NonNull
    public final View view;

    private ReaderSelectSourceSheetBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout adContainer, @NonNull Button btnCancel, @NonNull Button btnOk,
            @NonNull FrameLayout flContainer, @NonNull TextView layoutEmpty,
            @NonNull LinearLayout llBottom, @NonNull LinearLayout llMsg,
            @NonNull RecyclerView recySource, @NonNull ProgressBar refresh,
            @NonNull TextView txtBooksource, @NonNull TextView txtInfourl,
            @NonNull TextView txtTitle, @NonNull View view) {
        // Stores the references as they are; the non-null guarantee comes entirely from the checks
        // in bind.
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.flContainer = flContainer;
        this.layoutEmpty = layoutEmpty;
        this.llBottom = llBottom;
        this.llMsg = llMsg;
        this.recySource = recySource;
        this.refresh = refresh;
        this.txtBooksource = txtBooksource;
        this.txtInfourl = txtInfourl;
        this.txtTitle = txtTitle;
        this.view = view;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReaderSelectSourceSheetBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, so the root gets no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderSelectSourceSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never left to the inflater; parent is passed only so the root's layout
        // params can be resolved against it.
        View root = inflater.inflate(LayoutIds.reader_select_source_sheet, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, because addView is called on
            // it without a check.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReaderSelectSourceSheetBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            // Lookups begin here and follow the order of the fields. If ad_container and txt_title
            // are both absent, the error names ad_container, because it is checked first.
            id = ViewIds.ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = ViewIds.btn_cancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = ViewIds.btn_ok;
            Button btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = ViewIds.fl_container;
            FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
            if (flContainer == null) {
                break missingId;
            }

            id = ViewIds.layout_empty;
            TextView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
            if (layoutEmpty == null) {
                break missingId;
            }

            id = ViewIds.ll_bottom;
            LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
            if (llBottom == null) {
                break missingId;
            }

            id = ViewIds.ll_msg;
            LinearLayout llMsg = ViewBindings.findChildViewById(rootView, id);
            if (llMsg == null) {
                break missingId;
            }

            id = ViewIds.recy_source;
            // The variable's declared type fixes what findChildViewById returns; a
            // non-RecyclerView with id recy_source fails with ClassCastException rather than being
            // treated as missing.
            RecyclerView recySource = ViewBindings.findChildViewById(rootView, id);
            if (recySource == null) {
                break missingId;
            }

            id = ViewIds.refresh;
            ProgressBar refresh = ViewBindings.findChildViewById(rootView, id);
            if (refresh == null) {
                break missingId;
            }

            id = ViewIds.txt_booksource;
            TextView txtBooksource = ViewBindings.findChildViewById(rootView, id);
            if (txtBooksource == null) {
                break missingId;
            }

            id = ViewIds.txt_infourl;
            TextView txtInfourl = ViewBindings.findChildViewById(rootView, id);
            if (txtInfourl == null) {
                break missingId;
            }

            id = ViewIds.txt_title;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            id = ViewIds.view;
            // The last lookup; because it accepts any View, only a missing id can fail here.
            View view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }

            // The root must be a RelativeLayout; that cast happens only after all thirteen
            // children have been resolved.
            return new ReaderSelectSourceSheetBinding((RelativeLayout) rootView, adContainer,
                    btnCancel, btnOk, flContainer, layoutEmpty, llBottom, llMsg, recySource,
                    refresh, txtBooksource, txtInfourl, txtTitle, view);
        }
        // Converts the integer id that failed into its full resource name for the message, using
        // the root view's Resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
