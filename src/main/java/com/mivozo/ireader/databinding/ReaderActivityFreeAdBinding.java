/*
 * Binds a layout with a CoordinatorLayout root to two buttons, an EditText, a LinearLayout, a
 * MaterialToolbar, a TextView and a WebView. inflate builds the tree from the layout resource and
 * passes it to bind, and bind also accepts a tree built elsewhere. bind checks the seven ids one
 * by one, breaks out at the first null and turns that id into its resource name for the exception.
 * A successful bind returns an object whose fields all point into the given tree and never change.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderActivityFreeAdBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnCommit;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final EditText etxtSharecode;

  @NonNull
  public final LinearLayout llInputShare;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtSharecode;

  @NonNull
  public final WebView webShuoming;

  /**
   * Kept private so that instances come only from bind, which has already checked every view for
   * null.
   */
  private ReaderActivityFreeAdBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnCommit, @NonNull Button btnShare, @NonNull EditText etxtSharecode,
      @NonNull LinearLayout llInputShare, @NonNull MaterialToolbar toolbar,
      @NonNull TextView txtSharecode, @NonNull WebView webShuoming) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.btnShare = btnShare;
    this.etxtSharecode = etxtSharecode;
    this.llInputShare = llInputShare;
    this.toolbar = toolbar;
    this.txtSharecode = txtSharecode;
    this.webShuoming = webShuoming;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityFreeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityFreeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params. The addView
    // below attaches only when asked, and that path calls addView on parent, so parent must be
    // non-null then.
    View root = inflater.inflate(LayoutIds.reader_activity_free_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityFreeAdBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.btn_commit;
      Button btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = ViewIds.btn_share;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = ViewIds.etxt_sharecode;
      EditText etxtSharecode = ViewBindings.findChildViewById(rootView, id);
      if (etxtSharecode == null) {
        break missingId;
      }

      id = ViewIds.ll_input_share;
      LinearLayout llInputShare = ViewBindings.findChildViewById(rootView, id);
      if (llInputShare == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.txt_sharecode;
      TextView txtSharecode = ViewBindings.findChildViewById(rootView, id);
      if (txtSharecode == null) {
        break missingId;
      }

      // This is the last lookup, so a missing WebView is reported only if the six earlier views
      // were all found.
      id = ViewIds.web_shuoming;
      WebView webShuoming = ViewBindings.findChildViewById(rootView, id);
      if (webShuoming == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a root of any other type throws ClassCastException
      // here instead of the missing-view error.
      return new ReaderActivityFreeAdBinding((CoordinatorLayout) rootView, btnCommit, btnShare,
          etxtSharecode, llInputShare, toolbar, txtSharecode, webShuoming);
    }
    // Only a break reaches this point, and it carries the first failing id; for example, if
    // etxt_sharecode is absent, btn_commit and btn_share were found and the message names
    // etxt_sharecode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
