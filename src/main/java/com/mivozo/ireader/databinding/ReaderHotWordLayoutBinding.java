/*
 * Binds the hot word layout, a RelativeLayout root holding one RecyclerView, to typed fields.
 * inflate inflates the layout and hands its root to bind. bind finds the RecyclerView among the
 * root's descendants and throws, naming the resource, when it is absent.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderHotWordLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyHotWord;

  /**
   * Refers to the same object as rootView, since bind fills both from the root itself.
   */
  @NonNull
  public final RelativeLayout rlHotword;

  private ReaderHotWordLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyHotWord, @NonNull RelativeLayout rlHotword) {
    this.rootView = rootView;
    this.recyHotWord = recyHotWord;
    this.rlHotword = rlHotword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderHotWordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderHotWordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.reader_hot_word_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderHotWordLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      id = ViewIds.recy_hot_word;
      RecyclerView recyHotWord = ViewBindings.findChildViewById(rootView, id);
      if (recyHotWord == null) {
        break missingId;
      }

      // The root is used directly rather than looked up, because findChildViewById searches only
      // below the given view and would not return the root itself. A root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout rlHotword = (RelativeLayout) rootView;

      return new ReaderHotWordLayoutBinding((RelativeLayout) rootView, recyHotWord, rlHotword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
