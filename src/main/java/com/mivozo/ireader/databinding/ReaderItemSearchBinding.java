/*
 * Binds a search-result card: the CardView root, a ConstraintLayout container, the cover, and five
 * text views for author, latest chapter, sources, tags and title. bind looks the children up in a
 * fixed order, cl_ad first and txt_title last. The first absent id aborts the bind with a
 * NullPointerException that names it. Both inflate overloads end in bind, so every path to an
 * instance passes the same checks. The private constructor only stores what bind found.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.view.BookCoverView;

public final class ReaderItemSearchBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clAd;

  @NonNull
  public final BookCoverView imgCover;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtLastchapter;

  @NonNull
  public final TextView txtSources;

  @NonNull
  public final TextView txtTags;

  @NonNull
  public final TextView txtTitle;

  private ReaderItemSearchBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clAd,
      @NonNull BookCoverView imgCover, @NonNull TextView txtAuthor, @NonNull TextView txtLastchapter,
      @NonNull TextView txtSources, @NonNull TextView txtTags, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.clAd = clAd;
    this.imgCover = imgCover;
    this.txtAuthor = txtAuthor;
    this.txtLastchapter = txtLastchapter;
    this.txtSources = txtSources;
    this.txtTags = txtTags;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the returned root sits outside any hierarchy until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-appropriate layout params.
    // The addView below then attaches it and dereferences parent, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.reader_item_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so the error can name the missing one.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it, skipping
    // the remaining lookups and the constructor.
    missingId: {
      id = ViewIds.cl_ad;
      ConstraintLayout clAd = ViewBindings.findChildViewById(rootView, id);
      if (clAd == null) {
        break missingId;
      }

      id = ViewIds.img_cover;
      BookCoverView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = ViewIds.txt_author;
      TextView txtAuthor = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthor == null) {
        break missingId;
      }

      id = ViewIds.txt_lastchapter;
      TextView txtLastchapter = ViewBindings.findChildViewById(rootView, id);
      if (txtLastchapter == null) {
        break missingId;
      }

      id = ViewIds.txt_sources;
      TextView txtSources = ViewBindings.findChildViewById(rootView, id);
      if (txtSources == null) {
        break missingId;
      }

      id = ViewIds.txt_tags;
      TextView txtTags = ViewBindings.findChildViewById(rootView, id);
      if (txtTags == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The five TextView arguments sit next to each other in the constructor's parameter list.
      // Swapping two of them still compiles but puts, say, the author text into the title field,
      // so this order must follow the parameter order.
      return new ReaderItemSearchBinding((CardView) rootView, clAd, imgCover, txtAuthor,
          txtLastchapter, txtSources, txtTags, txtTitle);
    }
    // When several views are absent, only the first in lookup order is named. For example, a
    // layout missing both txt_author and txt_tags reports txt_author.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
