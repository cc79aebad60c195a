/*
 * Binds the reader_frag_select_tts layout, rooted in a LinearLayout, to three typed fields. bind
 * looks up the three required views by id and throws a NullPointerException naming the first one
 * missing; inflate creates the tree and delegates to bind.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderFragSelectTtsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcyTtsengins;

  @NonNull
  public final TextView txtTitle;

  /**
   * Typed as plain View, so any view class with id view is accepted without a cast failure.
   */
  @NonNull
  public final View view;

  private ReaderFragSelectTtsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rcyTtsengins, @NonNull TextView txtTitle, @NonNull View view) {
    this.rootView = rootView;
    this.rcyTtsengins = rcyTtsengins;
    this.txtTitle = txtTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragSelectTtsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragSelectTtsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.reader_frag_select_tts, parent, false);
    // Attaching needs a non-null parent. inflate itself was told not to attach, so the returned
    // root is the LinearLayout, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragSelectTtsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by its resource name.
    int id;
    // Checks run rcy_ttsengins, then txt_title, then view. The first null jumps past the return
    // with id still set to that lookup's id.
    missingId: {
      id = ViewIds.rcy_ttsengins;
      RecyclerView rcyTtsengins = ViewBindings.findChildViewById(rootView, id);
      if (rcyTtsengins == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = ViewIds.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Runs only when all three lookups have succeeded; the root must be a LinearLayout for this
      // cast.
      return new ReaderFragSelectTtsBinding((LinearLayout) rootView, rcyTtsengins, txtTitle, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
