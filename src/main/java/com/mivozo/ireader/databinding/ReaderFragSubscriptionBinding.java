/*
 * Binds the subscription layout, whose root is a CardView, to typed references for its two
 * buttons, a progress bar and a RecyclerView. Callers either inflate the layout through one of the
 * two inflate methods, which both end in bind, or hand an already inflated root straight to bind.
 * bind resolves each child by id in a fixed order. It either returns a binding holding all four
 * views or throws on the first id it cannot find. The fields are final, so a binding keeps
 * pointing at the view tree it was built from.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderFragSubscriptionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnCancelSubscript;

  @NonNull
  public final AppCompatButton btnSubscript;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RecyclerView rcySku;

  private ReaderFragSubscriptionBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton btnCancelSubscript, @NonNull AppCompatButton btnSubscript,
      @NonNull ProgressBar loading, @NonNull RecyclerView rcySku) {
    this.rootView = rootView;
    this.btnCancelSubscript = btnCancelSubscript;
    this.btnSubscript = btnSubscript;
    this.loading = loading;
    this.rcySku = rcySku;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root, and
    // attaching is left to the next step. When attachToParent is true, parent must not be null, or
    // the addView call fails with a NullPointerException.
    View root = inflater.inflate(LayoutIds.reader_frag_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragSubscriptionBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      id = ViewIds.btn_cancel_subscript;
      AppCompatButton btnCancelSubscript = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSubscript == null) {
        break missingId;
      }

      id = ViewIds.btn_subscript;
      AppCompatButton btnSubscript = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscript == null) {
        break missingId;
      }

      id = ViewIds.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = ViewIds.rcy_sku;
      RecyclerView rcySku = ViewBindings.findChildViewById(rootView, id);
      if (rcySku == null) {
        break missingId;
      }

      return new ReaderFragSubscriptionBinding((CardView) rootView, btnCancelSubscript, btnSubscript,
          loading, rcySku);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
