/*
 * Binds the reader_item_feedback_comment_admin layout, a CardView root with one button and three
 * text views, to public final fields. Both inflate overloads inflate the layout and pass its root
 * to bind. bind resolves each child by id in turn and builds the binding only when every one
 * exists. Otherwise it throws with the name of the first id that was not found.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderItemFeedbackCommentAdminBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnReaded;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTitle;

  private ReaderItemFeedbackCommentAdminBinding(@NonNull CardView rootView,
      @NonNull Button btnReaded, @NonNull TextView txtContent, @NonNull TextView txtTime,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnReaded = btnReaded;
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
  public static ReaderItemFeedbackCommentAdminBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root has no parent, and the caller decides
    // where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemFeedbackCommentAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params. Attaching happens below,
    // and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_item_feedback_comment_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemFeedbackCommentAdminBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The order of the lookups decides which id is reported. If btn_readed is found but
    // txt_content is not, the break leaves id at ViewIds.txt_content and txt_time is never
    // searched.
    missingId: {
      id = ViewIds.btn_readed;
      Button btnReaded = ViewBindings.findChildViewById(rootView, id);
      if (btnReaded == null) {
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

      // A root that is not a CardView makes this cast throw ClassCastException.
      return new ReaderItemFeedbackCommentAdminBinding((CardView) rootView, btnReaded, txtContent,
          txtTime, txtTitle);
    }
    // Resources.getResourceName throws Resources.NotFoundException if the id is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
