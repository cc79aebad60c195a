/*
 * Gives typed, non-null access to the thirteen named views of the reader_activity_reader layout,
 * whose root is a DrawerLayout. inflate builds the tree and hands it to bind. bind collects twelve
 * children by id, takes the drawer from the root itself, and calls the private constructor once.
 * If any child is absent, bind throws instead of returning a partly filled binding, so every
 * public field can be read without a null check.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.reader.BlockMenuGestureFrameLayout;
import com.mivozo.ireader.reader.GLReaderView;
import com.mivozo.ireader.reader.ReaderADPageView;
import com.mivozo.ireader.reader.VerticalReaderView;
import com.mivozo.ireader.view.BatteryView;
import com.mivozo.ireader.view.TimeTextView;

public final class ReaderActivityReaderBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView btnStatement;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final FrameLayout flBackgroundAd;

  @NonNull
  public final FrameLayout flForegroundAd;

  @NonNull
  public final BlockMenuGestureFrameLayout flMenuGesture;

  @NonNull
  public final GLReaderView glReaderView;

  @NonNull
  public final ReaderADPageView readerADPageView;

  @NonNull
  public final TextView txtSequeue;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final BatteryView vBattery;

  @NonNull
  public final TimeTextView vTime;

  @NonNull
  public final VerticalReaderView verticalReader;

  @NonNull
  public final FrameLayout webviewContainer;

  /**
   * Stores the views in the order bind found them. Only bind calls it, and only after every lookup
   * has succeeded.
   */
  private ReaderActivityReaderBinding(@NonNull DrawerLayout rootView,
      @NonNull TextView btnStatement, @NonNull DrawerLayout drawer,
      @NonNull FrameLayout flBackgroundAd, @NonNull FrameLayout flForegroundAd,
      @NonNull BlockMenuGestureFrameLayout flMenuGesture, @NonNull GLReaderView glReaderView,
      @NonNull ReaderADPageView readerADPageView, @NonNull TextView txtSequeue,
      @NonNull TextView txtTitle, @NonNull BatteryView vBattery, @NonNull TimeTextView vTime,
      @NonNull VerticalReaderView verticalReader, @NonNull FrameLayout webviewContainer) {
    this.rootView = rootView;
    this.btnStatement = btnStatement;
    this.drawer = drawer;
    this.flBackgroundAd = flBackgroundAd;
    this.flForegroundAd = flForegroundAd;
    this.flMenuGesture = flMenuGesture;
    this.glReaderView = glReaderView;
    this.readerADPageView = readerADPageView;
    this.txtSequeue = txtSequeue;
    this.txtTitle = txtTitle;
    this.vBattery = vBattery;
    this.vTime = vTime;
    this.verticalReader = verticalReader;
    this.webviewContainer = webviewContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; where getRoot() ends up is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater. parent only lends
    // layout params here, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.reader_activity_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityReaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      // When several views are absent, the exception names whichever comes first in this sequence;
      // for example, btn_statement is reported before v_time.
      id = ViewIds.btn_statement;
      TextView btnStatement = ViewBindings.findChildViewById(rootView, id);
      if (btnStatement == null) {
        break missingId;
      }

      // findChildViewById searches only the root's children, so the root cannot be found by its
      // own id. The drawer is therefore taken directly from rootView, and the cast throws
      // ClassCastException if the root is not a DrawerLayout.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = ViewIds.fl_background_ad;
      FrameLayout flBackgroundAd = ViewBindings.findChildViewById(rootView, id);
      if (flBackgroundAd == null) {
        break missingId;
      }

      id = ViewIds.fl_foreground_ad;
      FrameLayout flForegroundAd = ViewBindings.findChildViewById(rootView, id);
      if (flForegroundAd == null) {
        break missingId;
      }

      id = ViewIds.fl_menu_gesture;
      BlockMenuGestureFrameLayout flMenuGesture = ViewBindings.findChildViewById(rootView, id);
      if (flMenuGesture == null) {
        break missingId;
      }

      id = ViewIds.glReaderView;
      GLReaderView glReaderView = ViewBindings.findChildViewById(rootView, id);
      if (glReaderView == null) {
        break missingId;
      }

      id = ViewIds.readerADPageView;
      ReaderADPageView readerADPageView = ViewBindings.findChildViewById(rootView, id);
      if (readerADPageView == null) {
        break missingId;
      }

      id = ViewIds.txt_sequeue;
      TextView txtSequeue = ViewBindings.findChildViewById(rootView, id);
      if (txtSequeue == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = ViewIds.v_battery;
      BatteryView vBattery = ViewBindings.findChildViewById(rootView, id);
      if (vBattery == null) {
        break missingId;
      }

      id = ViewIds.v_time;
      TimeTextView vTime = ViewBindings.findChildViewById(rootView, id);
      if (vTime == null) {
        break missingId;
      }

      id = ViewIds.vertical_reader;
      VerticalReaderView verticalReader = ViewBindings.findChildViewById(rootView, id);
      if (verticalReader == null) {
        break missingId;
      }

      id = ViewIds.webview_container;
      FrameLayout webviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The root is cast again here for the
      // rootView field.
      return new ReaderActivityReaderBinding((DrawerLayout) rootView, btnStatement, drawer,
          flBackgroundAd, flForegroundAd, flMenuGesture, glReaderView, readerADPageView,
          txtSequeue, txtTitle, vBattery, vTime, verticalReader, webviewContainer);
    }
    // id still holds the last value assigned before the break. getResourceName turns it into the
    // full package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
