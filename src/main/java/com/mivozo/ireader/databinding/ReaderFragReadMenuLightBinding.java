/*
 * Binds the four views of the reader_frag_read_menu_light layout (two ImageButtons, a SeekBar and
 * a Switch) to typed fields. inflate builds the layout and passes its root to bind. bind looks up
 * each child by id in order, throws a NullPointerException naming the first one missing, and casts
 * the root to FrameLayout for getRoot.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.LayoutIds;
import com.mivozo.ireader.ViewIds;

public final class ReaderFragReadMenuLightBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnLightMax;

  @NonNull
  public final ImageButton btnLightMin;

  @NonNull
  public final SeekBar seekLight;

  @NonNull
  public final Switch swcSystem;

  private ReaderFragReadMenuLightBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnLightMax, @NonNull ImageButton btnLightMin,
      @NonNull SeekBar seekLight, @NonNull Switch swcSystem) {
    this.rootView = rootView;
    this.btnLightMax = btnLightMax;
    this.btnLightMin = btnLightMin;
    this.seekLight = seekLight;
    this.swcSystem = swcSystem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragReadMenuLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragReadMenuLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the parent only supplies layout parameters; a true attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.reader_frag_read_menu_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragReadMenuLightBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A break leaves id at the lookup that failed, so if seek_light and swc_system are both
    // absent, only seek_light is reported.
    missingId: {
      id = ViewIds.btn_light_max;
      ImageButton btnLightMax = ViewBindings.findChildViewById(rootView, id);
      if (btnLightMax == null) {
        break missingId;
      }

      id = ViewIds.btn_light_min;
      ImageButton btnLightMin = ViewBindings.findChildViewById(rootView, id);
      if (btnLightMin == null) {
        break missingId;
      }

      id = ViewIds.seek_light;
      SeekBar seekLight = ViewBindings.findChildViewById(rootView, id);
      if (seekLight == null) {
        break missingId;
      }

      id = ViewIds.swc_system;
      Switch swcSystem = ViewBindings.findChildViewById(rootView, id);
      if (swcSystem == null) {
        break missingId;
      }

      // The root cast happens only after all four lookups succeed, so a root that is not a
      // FrameLayout throws ClassCastException rather than the missing-view error.
      return new ReaderFragReadMenuLightBinding((FrameLayout) rootView, btnLightMax, btnLightMin,
          seekLight, swcSystem);
    }
    // The id is turned into its package:type/entry name so the message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
