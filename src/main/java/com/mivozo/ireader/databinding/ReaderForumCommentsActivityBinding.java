/*
 * Binds the forum comments screen, a CoordinatorLayout root holding an app bar, toolbar, list,
 * post card, header texts and a bottom input card with a text field and send button. Both inflate
 * overloads load the layout and pass its root to bind. bind fetches the eleven children in a fixed
 * order and either builds the binding or throws naming the first one absent. The binding stores
 * only these references, so callers read fields such as etxtInput and btnSend directly once it is
 * built.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

public final class ReaderForumCommentsActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final TextInputEditText etxtInput;

  @NonNull
  public final CardView layoutPost;

  /**
   * Typed as CardView here, while the feedback binding in this document reads the same
   * ViewIds.ll_bottom as a LinearLayout, so each binding's field type follows its own layout.
   */
  @NonNull
  public final CardView llBottom;

  @NonNull
  public final RecyclerView rcyList;

  @NonNull
  public final RelativeLayout rlInfo;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTitle;

  private ReaderForumCommentsActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnSend, @NonNull TextInputEditText etxtInput,
      @NonNull CardView layoutPost, @NonNull CardView llBottom, @NonNull RecyclerView rcyList,
      @NonNull RelativeLayout rlInfo, @NonNull MaterialToolbar toolbar,
      @NonNull TextView txtContent, @NonNull TextView txtTime, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnSend = btnSend;
    this.etxtInput = etxtInput;
    this.layoutPost = layoutPost;
    this.llBottom = llBottom;
    this.rcyList = rcyList;
    this.rlInfo = rlInfo;
    this.toolbar = toolbar;
    this.txtContent = txtContent;
    this.txtTime = txtTime;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderForumCommentsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root gets no layout params from a container until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderForumCommentsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so the inflater returns the CoordinatorLayout itself; the manual
    // addView then attaches it, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_forum_comments_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderForumCommentsActivityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // Lookups run strictly in the order below, each setting id first, so the exception always
    // names the earliest missing view; if btn_send and rl_info are both absent, only btn_send is
    // reported.
    missingId: {
      id = ViewIds.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = ViewIds.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = ViewIds.etxt_input;
      TextInputEditText etxtInput = ViewBindings.findChildViewById(rootView, id);
      if (etxtInput == null) {
        break missingId;
      }

      id = ViewIds.layout_post;
      CardView layoutPost = ViewBindings.findChildViewById(rootView, id);
      if (layoutPost == null) {
        break missingId;
      }

      id = ViewIds.ll_bottom;
      // The lookup result is cast to CardView on assignment; a view with this id of another class
      // throws ClassCastException instead of reaching the missing-view path.
      CardView llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = ViewIds.rcy_list;
      RecyclerView rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = ViewIds.rl_info;
      RelativeLayout rlInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlInfo == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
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

      // Casting the root to CoordinatorLayout throws ClassCastException if the tree has a
      // different root type.
      return new ReaderForumCommentsActivityBinding((CoordinatorLayout) rootView, appbar, btnSend,
          etxtInput, layoutPost, llBottom, rcyList, rlInfo, toolbar, txtContent, txtTime,
          txtTitle);
    }
    // Only reached after a break, so id holds a real id that was looked up but not found in the
    // tree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
