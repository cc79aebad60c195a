/*
 * Wraps the view tree inflated from LayoutIds.reader_popup_book_option, exposing eight Button
 * children and one Switch as typed public fields on top of a CardView root. Both inflate methods
 * end in bind, and bind can also be called directly on a view the caller already holds. bind
 * resolves every child before the constructor runs, so a built instance never holds a null field.
 * If any child is missing, construction stops with an exception that names the first missing id.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class ReaderPopupBookOptionBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; its CardView type comes from the cast in bind.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final Button btnCopy;

    @NonNull
    public final Button btnCover;

    @NonNull
    public final Button btnDelete;

    @NonNull
    public final Button btnFiximg;

    @NonNull
    public final Button btnMove;

    @NonNull
    public final Button btnOtherUpdate;

    @NonNull
    public final Button btnSame;

    @NonNull
    public final Button btnUpdate;

    /**
     * The only child that is not a Button; bind requires its view to be a Switch as well.
     */
    @NonNull
    public final Switch swtAutoUpdate;

    private ReaderPopupBookOptionBinding(@NonNull CardView rootView, @NonNull Button btnCopy,
            @NonNull Button btnCover, @NonNull Button btnDelete, @NonNull Button btnFiximg,
            @NonNull Button btnMove, @NonNull Button btnOtherUpdate, @NonNull Button btnSame,
            @NonNull Button btnUpdate, @NonNull Switch swtAutoUpdate) {
        // Fields are stored without checks; bind has already rejected every null before reaching
        // here.
        this.rootView = rootView;
        this.btnCopy = btnCopy;
        this.btnCover = btnCover;
        this.btnDelete = btnDelete;
        this.btnFiximg = btnFiximg;
        this.btnMove = btnMove;
        this.btnOtherUpdate = btnOtherUpdate;
        this.btnSame = btnSame;
        this.btnUpdate = btnUpdate;
        this.swtAutoUpdate = swtAutoUpdate;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ReaderPopupBookOptionBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root receives no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderPopupBookOptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and parent only supplies layout params, so
        // bind receives the layout's root whether or not it is attached afterwards.
        View root = inflater.inflate(LayoutIds.reader_popup_book_option, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, since addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReaderPopupBookOptionBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            // The lookup order decides which id is reported when several are absent. For example,
            // if both btn_move and swt_auto_update are missing, the error names btn_move.
            id = ViewIds.btn_copy;
            Button btnCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnCopy == null) {
                break missingId;
            }

            id = ViewIds.btn_cover;
            Button btnCover = ViewBindings.findChildViewById(rootView, id);
            if (btnCover == null) {
                break missingId;
            }

            id = ViewIds.btn_delete;
            Button btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = ViewIds.btn_fiximg;
            Button btnFiximg = ViewBindings.findChildViewById(rootView, id);
            if (btnFiximg == null) {
                break missingId;
            }

            id = ViewIds.btn_move;
            Button btnMove = ViewBindings.findChildViewById(rootView, id);
            if (btnMove == null) {
                break missingId;
            }

            id = ViewIds.btn_other_update;
            Button btnOtherUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnOtherUpdate == null) {
                break missingId;
            }

            id = ViewIds.btn_same;
            Button btnSame = ViewBindings.findChildViewById(rootView, id);
            if (btnSame == null) {
                break missingId;
            }

            id = ViewIds.btn_update;
            Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnUpdate == null) {
                break missingId;
            }

            id = ViewIds.swt_auto_update;
            Switch swtAutoUpdate = ViewBindings.findChildViewById(rootView, id);
            if (swtAutoUpdate == null) {
                break missingId;
            }

            // The root cast runs only after every child has been found; a root that is not a
            // CardView raises ClassCastException here.
            return new ReaderPopupBookOptionBinding((CardView) rootView, btnCopy, btnCover, btnDelete,
                    btnFiximg, btnMove, btnOtherUpdate, btnSame, btnUpdate, swtAutoUpdate);
        }
        // id still holds the id whose lookup returned null, because each step assigns it before
        // searching.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is unchecked, so callers of bind and of both inflate methods receive it
        // without any throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
