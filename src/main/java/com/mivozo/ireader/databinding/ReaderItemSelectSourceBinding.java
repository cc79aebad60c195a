/*
 * Binds the select-source card, a CardView root holding the cover, a ProgressBar and four text
 * views for chapter count, description, name and source. inflate turns the layout into views and
 * bind gathers the six children by id. A binding is built only after every lookup succeeds. The
 * lookups follow the alphabetical order of the id names, which decides which id the exception
 * reports when more than one is missing.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderItemSelectSourceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView txtChapterCount;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtSource;

  private ReaderItemSelectSourceBinding(@NonNull CardView rootView,
      @NonNull BookCoverView imgCover, @NonNull ProgressBar loading,
      @NonNull TextView txtChapterCount, @NonNull TextView txtDesc, @NonNull TextView txtName,
      @NonNull TextView txtSource) {
    this.rootView = rootView;
    this.imgCover = imgCover;
    this.loading = loading;
    this.txtChapterCount = txtChapterCount;
    this.txtDesc = txtDesc;
    this.txtName = txtName;
    this.txtSource = txtSource;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemSelectSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; nothing is attached and the root keeps parentless layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemSelectSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after bind's input is built, by the addView below, which requires
    // parent to be non-null in that case.
    View root = inflater.inflate(LayoutIds.reader_item_select_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemSelectSourceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so the error can name the missing one.
    int id;
    // Any null lookup breaks out of this block, so the constructor runs only when all six views
    // exist.
    missingId: {
      id = ViewIds.img_cover;
      BookCoverView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      // loading is a ProgressBar; a view with this id of a different type would fail at assignment
      // rather than yield null.
      id = ViewIds.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = ViewIds.txt_chapter_count;
      TextView txtChapterCount = ViewBindings.findChildViewById(rootView, id);
      if (txtChapterCount == null) {
        break missingId;
      }

      id = ViewIds.txt_desc;
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = ViewIds.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = ViewIds.txt_source;
      TextView txtSource = ViewBindings.findChildViewById(rootView, id);
      if (txtSource == null) {
        break missingId;
      }

      // Four TextView arguments are adjacent, so their order must match the constructor's
      // parameters exactly; a mix-up compiles but binds the wrong views. The cast requires a
      // CardView root.
      return new ReaderItemSelectSourceBinding((CardView) rootView, imgCover, loading, txtChapterCount, txtDesc, txtName, txtSource);
    }
    // id names the first failed lookup; with loading and txt_source both absent, loading is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
