/*
 * Wraps the view tree inflated from LayoutIds.reader_switch_item and exposes nothing but its
 * RelativeLayout root, since it has no child fields. Both inflate methods delegate to bind, which
 * only checks the root for null and casts it.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivozo.ireader.LayoutIds;

public final class ReaderSwitchItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private ReaderSwitchItemBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReaderSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.reader_switch_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReaderSwitchItemBinding bind(@NonNull View rootView) {
        // The check is explicit because casting null succeeds in Java; without it, bind would
        // return a binding whose root is null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a RelativeLayout raises ClassCastException.
        return new ReaderSwitchItemBinding((RelativeLayout) rootView);
    }
}
