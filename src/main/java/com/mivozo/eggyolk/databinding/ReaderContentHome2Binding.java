/*
 * Ties the reader_content_home2 layout to typed fields for a BottomNavigationView, a speed-dial
 * overlay, a SpeedDialView and a BlockViewPager. inflate builds the tree and passes its root to
 * bind. bind looks the four children up in a fixed order and throws a NullPointerException naming
 * the first one it cannot find. The constructor is private, so any instance holds all four views,
 * each non-null.
 */
package com.mivozo.eggyolk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.mivozo.ireader.view.BlockViewPager;
import com.mineno.eggyolk.R;

public final class ReaderContentHome2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView navigation;

  @NonNull
  public final SpeedDialOverlayLayout overlay;

  @NonNull
  public final SpeedDialView speedDialView;

  @NonNull
  public final BlockViewPager vpContainer;

  private ReaderContentHome2Binding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView navigation, @NonNull SpeedDialOverlayLayout overlay,
      @NonNull SpeedDialView speedDialView, @NonNull BlockViewPager vpContainer) {
    this.rootView = rootView;
    this.navigation = navigation;
    this.overlay = overlay;
    this.speedDialView = speedDialView;
    this.vpContainer = vpContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderContentHome2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent-derived layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderContentHome2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root and not the
    // parent. When attachToParent is true, the root is added to the parent by hand, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.reader_content_home2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing, the exception is thrown with the root
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static ReaderContentHome2Binding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out with its id for the error message.
    int id;
    // Lookup order decides which id is reported. If both overlay and vp_container are missing,
    // only overlay is named, because the block is left at the first failure and the later lookups
    // never run.
    missingId: {
      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.overlay;
      SpeedDialOverlayLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.speedDialView;
      SpeedDialView speedDialView = ViewBindings.findChildViewById(rootView, id);
      if (speedDialView == null) {
        break missingId;
      }

      id = R.id.vp_container;
      // findChildViewById returns a generic type that is cast on assignment. A view with this id
      // that is not a BlockViewPager throws ClassCastException here instead of reaching the null
      // check.
      BlockViewPager vpContainer = ViewBindings.findChildViewById(rootView, id);
      if (vpContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ReaderContentHome2Binding((ConstraintLayout) rootView, navigation, overlay,
          speedDialView, vpContainer);
    }
    // getResourceName gives the full package:type/entry name of whichever id was set last before
    // the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
