/*
 * Binds the source-check card, a CardView root containing a site button, a ProgressBar, book and
 * chapter RecyclerViews, a NestedScrollView, and six text views for books, chapters, content,
 * content length, name and URL. Every inflate path ends in bind, which resolves all eleven
 * children before building the instance. Because the private constructor only stores its
 * arguments, any instance holds a non-null reference for each view. A single missing id makes the
 * whole bind fail with an exception naming that id.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderItemSourceCheckBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnSite;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RecyclerView recyBooks;

  @NonNull
  public final RecyclerView recyChapters;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView txtBooks;

  @NonNull
  public final TextView txtChapters;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtContentLength;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtUrl;

  private ReaderItemSourceCheckBinding(@NonNull CardView rootView, @NonNull Button btnSite,
      @NonNull ProgressBar loading, @NonNull RecyclerView recyBooks,
      @NonNull RecyclerView recyChapters, @NonNull NestedScrollView scrollContent,
      @NonNull TextView txtBooks, @NonNull TextView txtChapters, @NonNull TextView txtContent,
      @NonNull TextView txtContentLength, @NonNull TextView txtName, @NonNull TextView txtUrl) {
    this.rootView = rootView;
    this.btnSite = btnSite;
    this.loading = loading;
    this.recyBooks = recyBooks;
    this.recyChapters = recyChapters;
    this.scrollContent = scrollContent;
    this.txtBooks = txtBooks;
    this.txtChapters = txtChapters;
    this.txtContent = txtContent;
    this.txtContentLength = txtContentLength;
    this.txtName = txtName;
    this.txtUrl = txtUrl;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderItemSourceCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the card is created detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderItemSourceCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but not attached by the inflater. When attachToParent is
    // true, the addView below attaches it, and parent must not be null.
    View root = inflater.inflate(LayoutIds.reader_item_source_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderItemSourceCheckBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so the error can name the missing one.
    int id;
    // Lookups run in alphabetical order of the id names, from btn_site to txt_url. If a layout
    // lacks both recy_chapters and txt_url, only recy_chapters is reported, because the break
    // happens before txt_url is tried.
    missingId: {
      id = ViewIds.btn_site;
      Button btnSite = ViewBindings.findChildViewById(rootView, id);
      if (btnSite == null) {
        break missingId;
      }

      id = ViewIds.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // recy_books and recy_chapters are both RecyclerViews. Their ids are the only thing telling
      // the two fields apart, so a layout that swaps the ids binds each list to the other's field.
      id = ViewIds.recy_books;
      RecyclerView recyBooks = ViewBindings.findChildViewById(rootView, id);
      if (recyBooks == null) {
        break missingId;
      }

      id = ViewIds.recy_chapters;
      RecyclerView recyChapters = ViewBindings.findChildViewById(rootView, id);
      if (recyChapters == null) {
        break missingId;
      }

      id = ViewIds.scroll_content;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = ViewIds.txt_books;
      TextView txtBooks = ViewBindings.findChildViewById(rootView, id);
      if (txtBooks == null) {
        break missingId;
      }

      id = ViewIds.txt_chapters;
      TextView txtChapters = ViewBindings.findChildViewById(rootView, id);
      if (txtChapters == null) {
        break missingId;
      }

      id = ViewIds.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = ViewIds.txt_content_length;
      TextView txtContentLength = ViewBindings.findChildViewById(rootView, id);
      if (txtContentLength == null) {
        break missingId;
      }

      id = ViewIds.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = ViewIds.txt_url;
      TextView txtUrl = ViewBindings.findChildViewById(rootView, id);
      if (txtUrl == null) {
        break missingId;
      }

      // The two RecyclerViews and the six TextViews form runs of same-typed parameters. The
      // argument order here must follow the constructor exactly, since a swap inside a run
      // compiles but binds the wrong view. The cast requires a CardView root.
      return new ReaderItemSourceCheckBinding((CardView) rootView, btnSite, loading, recyBooks,
          recyChapters, scrollContent, txtBooks, txtChapters, txtContent, txtContentLength, txtName,
          txtUrl);
    }
    // id still holds the lookup that failed, and its resource name becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
