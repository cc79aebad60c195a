/*
 * Binds the rank layout: a FrameLayout root holding a Button and a FlutterWebView. Either inflate
 * overload builds the view tree and hands its root to bind. bind looks up the button first and
 * then the web view. It builds the binding only if both are found and otherwise throws an
 * exception naming the first missing id.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.FlutterWebView;

public final class ReaderFragRankFlutterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnRefesh;

  @NonNull
  public final FlutterWebView flutterWebView;

  /**
   * Private, so instances come only from bind, after both lookups returned non-null views.
   */
  private ReaderFragRankFlutterBinding(@NonNull FrameLayout rootView, @NonNull Button btnRefesh,
      @NonNull FlutterWebView flutterWebView) {
    this.rootView = rootView;
    this.btnRefesh = btnRefesh;
    this.flutterWebView = flutterWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragRankFlutterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragRankFlutterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only to build matching LayoutParams; the root is added to it on
    // the next lines when attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_frag_rank_flutter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragRankFlutterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A break from this labeled block skips the return and leaves id holding the lookup that
    // failed.
    missingId: {
      id = ViewIds.btn_refesh;
      Button btnRefesh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefesh == null) {
        break missingId;
      }

      id = ViewIds.flutter_web_view;
      // If the view under this id is not a FlutterWebView, the inferred cast throws
      // ClassCastException rather than returning null.
      FlutterWebView flutterWebView = ViewBindings.findChildViewById(rootView, id);
      if (flutterWebView == null) {
        break missingId;
      }

      // The root cast happens only after both children are found, so a root of another type fails
      // here with ClassCastException.
      return new ReaderFragRankFlutterBinding((FrameLayout) rootView, btnRefesh, flutterWebView);
    }
    // Lookups run button first, so when both views are absent, only btn_refesh's resource name
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
