/*
 * Wraps the reader_item_speech layout, rooted at a CardView, in typed references to that card and
 * its text view. inflate builds the view tree and hands it to bind, which resolves the one child
 * and throws if it is absent.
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

public final class ReaderItemSpeechBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextView txt;

  private ReaderItemSpeechBinding(@NonNull CardView rootView, @NonNull CardView card,
      @NonNull TextView txt) {
    this.rootView = rootView;
    this.card = card;
    this.txt = txt;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemSpeechBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemSpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent still supplies layout params, then attaches only on
    // request; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(LayoutIds.reader_item_speech, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemSpeechBinding bind(@NonNull View rootView) {
    // card is the root itself, so a root that is not a CardView fails here with ClassCastException
    // before the child lookup.
    CardView card = (CardView) rootView;

    int id;
    missingId: {
      id = ViewIds.txt;
      TextView txt = ViewBindings.findChildViewById(rootView, id);
      if (txt == null) {
        break missingId;
      }

      return new ReaderItemSpeechBinding((CardView) rootView, card, txt);
    }
    // id still holds the lookup that failed, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
