/*
 * Binds the reader_item_rank_nav layout, a RelativeLayout root with a TextView txtNav and a view
 * vIndicate, to typed fields. inflate creates the tree, and bind looks up txt_nav and then
 * v_indicate. It returns a binding only when both exist and otherwise throws a
 * NullPointerException naming the first absent id.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderItemRankNavBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView txtNav;

  /**
   * Typed as plain View, so any view class with the id v_indicate is accepted.
   */
  @NonNull
  public final View vIndicate;

  private ReaderItemRankNavBinding(@NonNull RelativeLayout rootView, @NonNull TextView txtNav,
      @NonNull View vIndicate) {
    this.rootView = rootView;
    this.txtNav = txtNav;
    this.vIndicate = vIndicate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemRankNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemRankNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; the root is added to parent below only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_item_rank_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemRankNavBinding bind(@NonNull View rootView) {
    // The last id looked up is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.txt_nav;
      TextView txtNav = ViewBindings.findChildViewById(rootView, id);
      if (txtNav == null) {
        break missingId;
      }

      id = ViewIds.v_indicate;
      // Because the target type is View, this lookup can fail only when the id is absent, never
      // because of the view's class. If txt_nav exists but v_indicate does not, the message names
      // v_indicate.
      View vIndicate = ViewBindings.findChildViewById(rootView, id);
      if (vIndicate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new ReaderItemRankNavBinding((RelativeLayout) rootView, txtNav, vIndicate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
