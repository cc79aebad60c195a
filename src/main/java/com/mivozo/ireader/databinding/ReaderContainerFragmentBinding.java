/*
 * Turns the reader container layout into a typed holder: the inflate overloads build the view tree
 * and pass its root to bind, which finds the fragment container child and throws if it is missing.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderContainerFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FragmentContainerView fragContainerView;

  private ReaderContainerFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentContainerView fragContainerView) {
    this.rootView = rootView;
    this.fragContainerView = fragContainerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderContainerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderContainerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent supply layout parameters for the root.
    // Attaching is done by hand below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_container_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderContainerFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the id that was not found,
    // which the code after the block turns into a resource name for the exception.
    missingId: {
      id = ViewIds.frag_container_view;
      FragmentContainerView fragContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragContainerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the given tree is not a RelativeLayout.
      return new ReaderContainerFragmentBinding((RelativeLayout) rootView, fragContainerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
