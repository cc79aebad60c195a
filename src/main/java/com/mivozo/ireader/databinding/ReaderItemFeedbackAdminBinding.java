/*
 * Binds the seven views of the reader_item_feedback_admin layout, two buttons, a LinearLayout and
 * four text views, inside a CardView root, so callers get them as fields instead of repeated
 * lookups. The one-argument inflate delegates with no parent, the three-argument one inflates then
 * calls bind, and bind may also be used on a root from elsewhere. Bind checks every child in a
 * fixed order and either returns a complete binding or throws naming the first absent view.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderItemFeedbackAdminBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnBook;

  @NonNull
  public final Button btnChapter;

  @NonNull
  public final LinearLayout llExt;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTitle;

  private ReaderItemFeedbackAdminBinding(@NonNull CardView rootView, @NonNull Button btnBook,
      @NonNull Button btnChapter, @NonNull LinearLayout llExt, @NonNull TextView txtAuthor,
      @NonNull TextView txtContent, @NonNull TextView txtTime, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnBook = btnBook;
    this.btnChapter = btnChapter;
    this.llExt = llExt;
    this.txtAuthor = txtAuthor;
    this.txtContent = txtContent;
    this.txtTime = txtTime;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemFeedbackAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemFeedbackAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent, if any, only supplies layout parameters, and a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(LayoutIds.reader_item_feedback_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemFeedbackAdminBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // For example, if only txt_title is absent, all six earlier searches succeed, the seventh sets
    // id to ViewIds.txt_title and breaks, and the message names that view.
    missingId: {
      id = ViewIds.btn_book;
      // The generic lookup casts on assignment, so a view with this id that is not a Button throws
      // ClassCastException rather than the missing-view exception.
      Button btnBook = ViewBindings.findChildViewById(rootView, id);
      if (btnBook == null) {
        break missingId;
      }

      id = ViewIds.btn_chapter;
      Button btnChapter = ViewBindings.findChildViewById(rootView, id);
      if (btnChapter == null) {
        break missingId;
      }

      id = ViewIds.ll_ext;
      LinearLayout llExt = ViewBindings.findChildViewById(rootView, id);
      if (llExt == null) {
        break missingId;
      }

      id = ViewIds.txt_author;
      TextView txtAuthor = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthor == null) {
        break missingId;
      }

      id = ViewIds.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = ViewIds.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only after all seven searches returned non-null; the root must be a CardView for
      // the cast.
      return new ReaderItemFeedbackAdminBinding((CardView) rootView, btnBook, btnChapter, llExt,
          txtAuthor, txtContent, txtTime, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no partially filled binding ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
