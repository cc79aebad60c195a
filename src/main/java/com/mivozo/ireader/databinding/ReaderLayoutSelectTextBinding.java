/*
 * Binds the text-selection popup layout, a CardView root holding a Button with id btn_select.
 * inflate creates the view from LayoutIds.reader_layout_select_text and hands it to bind, which
 * finds the button among the root's descendants and stores it alongside the root, or throws when
 * it is absent.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderLayoutSelectTextBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnSelect;

  private ReaderLayoutSelectTextBinding(@NonNull CardView rootView, @NonNull Button btnSelect) {
    this.rootView = rootView;
    this.btnSelect = btnSelect;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderLayoutSelectTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderLayoutSelectTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; the view is added to it by addView
    // below, so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(LayoutIds.reader_layout_select_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderLayoutSelectTextBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = ViewIds.btn_select;
      Button btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      // The CardView cast is unchecked and fails with ClassCastException if the layout root
      // changes type.
      return new ReaderLayoutSelectTextBinding((CardView) rootView, btnSelect);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and
    // itself throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
