/*
 * Binds the speech notification layout: a RelativeLayout root with a stop ImageButton, a
 * ProgressBar, background and cover ImageViews, and content and title TextViews. inflate builds
 * the view from LayoutIds.reader_notify_speech and delegates to bind, which resolves six children
 * in a fixed order and reuses the root itself as readerNotifySpeech. The private constructor sets
 * all eight final references once, so a binding never holds a null view.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderNotifySpeechBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnStop;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView readerBg;

  @NonNull
  public final TextView readerContent;

  @NonNull
  public final ImageView readerCover;

  @NonNull
  public final RelativeLayout readerNotifySpeech;

  @NonNull
  public final TextView readerTitle;

  private ReaderNotifySpeechBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnStop,
      @NonNull ProgressBar progress, @NonNull ImageView readerBg,
      @NonNull TextView readerContent, @NonNull ImageView readerCover,
      @NonNull RelativeLayout readerNotifySpeech, @NonNull TextView readerTitle) {
    this.rootView = rootView;
    this.btnStop = btnStop;
    this.progress = progress;
    this.readerBg = readerBg;
    this.readerContent = readerContent;
    this.readerCover = readerCover;
    this.readerNotifySpeech = readerNotifySpeech;
    this.readerTitle = readerTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderNotifySpeechBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderNotifySpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation; attachment is done by addView,
    // which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(LayoutIds.reader_notify_speech, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderNotifySpeechBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in the order btn_stop, progress, reader_bg, reader_content, reader_cover,
      // reader_title; when several are absent, only the first in this order is reported.
      id = ViewIds.btn_stop;
      ImageButton btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = ViewIds.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.reader_bg;
      // A view with this id but of another type throws ClassCastException at this assignment, not
      // the missing-view exception below.
      ImageView readerBg = ViewBindings.findChildViewById(rootView, id);
      if (readerBg == null) {
        break missingId;
      }

      id = ViewIds.reader_content;
      TextView readerContent = ViewBindings.findChildViewById(rootView, id);
      if (readerContent == null) {
        break missingId;
      }

      id = ViewIds.reader_cover;
      ImageView readerCover = ViewBindings.findChildViewById(rootView, id);
      if (readerCover == null) {
        break missingId;
      }

      // The reader_notify_speech view is the root, so it is taken by a cast instead of being
      // searched for among descendants; readerNotifySpeech and rootView are the same object.
      RelativeLayout readerNotifySpeech = (RelativeLayout) rootView;

      id = ViewIds.reader_title;
      TextView readerTitle = ViewBindings.findChildViewById(rootView, id);
      if (readerTitle == null) {
        break missingId;
      }

      // Arguments are positional with two ImageViews and two TextViews, so swapping readerBg with
      // readerCover, or readerContent with readerTitle, would compile but bind the wrong views.
      return new ReaderNotifySpeechBinding((RelativeLayout) rootView, btnStop, progress, readerBg,
          readerContent, readerCover, readerNotifySpeech, readerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
