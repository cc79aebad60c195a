/*
 * Binds the five views of the reader_item_changesource layout, four text views and one plain view,
 * under a CardView root, so callers use fields instead of repeated lookups. The one-argument
 * inflate passes no parent to the three-argument one, which inflates and then calls bind; bind
 * also works on a view inflated elsewhere. Bind is the only place instances are created, and the
 * private constructor just stores what bind found.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderItemChangesourceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtChapterCount;

  @NonNull
  public final TextView txtLastchapter;

  @NonNull
  public final TextView txtSource;

  @NonNull
  public final View view;

  private ReaderItemChangesourceBinding(@NonNull CardView rootView, @NonNull TextView txtAuthor,
      @NonNull TextView txtChapterCount, @NonNull TextView txtLastchapter,
      @NonNull TextView txtSource, @NonNull View view) {
    this.rootView = rootView;
    this.txtAuthor = txtAuthor;
    this.txtChapterCount = txtChapterCount;
    this.txtLastchapter = txtLastchapter;
    this.txtSource = txtSource;
    this.view = view;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemChangesourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemChangesourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout parameters because attaching is false here;
    // the later addView is the only attach step, so a null parent with attachToParent true fails
    // there.
    View root = inflater.inflate(LayoutIds.reader_item_changesource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemChangesourceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // For example, if txt_author and txt_chapter_count are found but txt_lastchapter is not, the
    // break leaves id equal to ViewIds.txt_lastchapter and txt_source and view are never searched.
    missingId: {
      id = ViewIds.txt_author;
      TextView txtAuthor = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthor == null) {
        break missingId;
      }

      id = ViewIds.txt_chapter_count;
      TextView txtChapterCount = ViewBindings.findChildViewById(rootView, id);
      if (txtChapterCount == null) {
        break missingId;
      }

      id = ViewIds.txt_lastchapter;
      TextView txtLastchapter = ViewBindings.findChildViewById(rootView, id);
      if (txtLastchapter == null) {
        break missingId;
      }

      id = ViewIds.txt_source;
      TextView txtSource = ViewBindings.findChildViewById(rootView, id);
      if (txtSource == null) {
        break missingId;
      }

      id = ViewIds.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // rootView must be a CardView for this cast, and the found views go in the constructor's
      // parameter order.
      return new ReaderItemChangesourceBinding((CardView) rootView, txtAuthor, txtChapterCount,
          txtLastchapter, txtSource, view);
    }
    // getResourceName turns the integer id back into its resource name for the message; an id
    // unknown to these resources would raise Resources.NotFoundException instead of the exception
    // below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
