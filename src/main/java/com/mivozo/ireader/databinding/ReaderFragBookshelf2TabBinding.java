/*
 * Wraps the views of the reader_frag_bookshelf2_tab layout in one object whose root is a
 * RelativeLayout. Both inflate methods build the view tree and pass its root to bind. bind finds
 * the check box, the indicator and the title text by id and hands them to the private constructor.
 * The instance holds only these final references, so it is valid for as long as the inflated tree
 * is.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderFragBookshelf2TabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox ckbOption;

  @NonNull
  public final View indicator;

  @NonNull
  public final TextView txtTitle;

  private ReaderFragBookshelf2TabBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox ckbOption, @NonNull View indicator, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.ckbOption = ckbOption;
    this.indicator = indicator;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragBookshelf2TabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragBookshelf2TabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can apply its layout parameters, and false stops
    // it from attaching the view. The addView call below does the attaching, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_frag_bookshelf2_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragBookshelf2TabBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run in field order and stop at the first miss. If both the indicator and the title
    // are absent, only the indicator is named in the exception.
    missingId: {
      id = ViewIds.ckb_option;
      CheckBox ckbOption = ViewBindings.findChildViewById(rootView, id);
      if (ckbOption == null) {
        break missingId;
      }

      id = ViewIds.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ReaderFragBookshelf2TabBinding((RelativeLayout) rootView, ckbOption, indicator,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
