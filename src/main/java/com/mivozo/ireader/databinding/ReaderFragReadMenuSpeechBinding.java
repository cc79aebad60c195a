/*
 * Binds the reader_frag_read_menu_speech layout to typed fields. The inflate overloads create the
 * tree and pass its root to bind, which fetches twenty-one required descendants by id in a fixed
 * order. bind throws a NullPointerException naming the first id it cannot find. Only after all are
 * found does bind cast the root to FrameLayout and call the private constructor, so every public
 * final field of an instance refers to a view from that same tree, and getRoot returns its top
 * view.
 */
package com.mivozo.ireader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.ireader.ViewIds;
import com.mivozo.ireader.LayoutIds;

/**
 * Holds no state beyond the references set at construction. Nothing is looked up again after bind,
 * so the fields keep pointing at the views found then, even if the tree changes later.
 */
public final class ReaderFragReadMenuSpeechBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageButton btnPitchMax;

  @NonNull
  public final ImageButton btnPitchMin;

  @NonNull
  public final ImageButton btnSpeedMax;

  @NonNull
  public final ImageButton btnSpeedMin;

  @NonNull
  public final Button btnTimer;

  @NonNull
  public final LinearLayout llSettingsBdtts;

  @NonNull
  public final RadioButton rbSpeak1;

  @NonNull
  public final RadioButton rbSpeak2;

  @NonNull
  public final RadioButton rbSpeak3;

  @NonNull
  public final RadioButton rbSpeak4;

  @NonNull
  public final RadioButton rbSpeak5;

  @NonNull
  public final RadioGroup rgSpeaker;

  @NonNull
  public final RelativeLayout rlPitch;

  @NonNull
  public final RelativeLayout rlSettingsSytemtts;

  /**
   * Typed as android.widget.Switch, so the view with id swt_audiofocus must be that class or a
   * subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final Switch swtAudiofocus;

  @NonNull
  public final TextView txtPitch;

  @NonNull
  public final TextView txtSpeed;

  @NonNull
  public final TextView txtT1;

  @NonNull
  public final TextView txtT2;

  /**
   * Only bind calls this constructor, and each argument it passes has already passed a null check,
   * which is what makes the NonNull annotations hold.
   */
  private ReaderFragReadMenuSpeechBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnOk, @NonNull ImageButton btnPitchMax,
      @NonNull ImageButton btnPitchMin, @NonNull ImageButton btnSpeedMax,
      @NonNull ImageButton btnSpeedMin, @NonNull Button btnTimer,
      @NonNull LinearLayout llSettingsBdtts, @NonNull RadioButton rbSpeak1,
      @NonNull RadioButton rbSpeak2, @NonNull RadioButton rbSpeak3, @NonNull RadioButton rbSpeak4,
      @NonNull RadioButton rbSpeak5, @NonNull RadioGroup rgSpeaker, @NonNull RelativeLayout rlPitch,
      @NonNull RelativeLayout rlSettingsSytemtts, @NonNull Switch swtAudiofocus,
      @NonNull TextView txtPitch, @NonNull TextView txtSpeed, @NonNull TextView txtT1,
      @NonNull TextView txtT2) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.btnPitchMax = btnPitchMax;
    this.btnPitchMin = btnPitchMin;
    this.btnSpeedMax = btnSpeedMax;
    this.btnSpeedMin = btnSpeedMin;
    this.btnTimer = btnTimer;
    this.llSettingsBdtts = llSettingsBdtts;
    this.rbSpeak1 = rbSpeak1;
    this.rbSpeak2 = rbSpeak2;
    this.rbSpeak3 = rbSpeak3;
    this.rbSpeak4 = rbSpeak4;
    this.rbSpeak5 = rbSpeak5;
    this.rgSpeaker = rgSpeaker;
    this.rlPitch = rlPitch;
    this.rlSettingsSytemtts = rlSettingsSytemtts;
    this.swtAudiofocus = swtAudiofocus;
    this.txtPitch = txtPitch;
    this.txtSpeed = txtSpeed;
    this.txtT1 = txtT1;
    this.txtT2 = txtT2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that bind was given, typed more narrowly than the View the
    // ViewBinding interface declares.
    return rootView;
  }

  @NonNull
  public static ReaderFragReadMenuSpeechBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree is created detached and without layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderFragReadMenuSpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false keeps inflate returning the layout's root instead of the parent. A non-null parent
    // is still used for the root's layout params, and attaching is done separately just below.
    View root = inflater.inflate(LayoutIds.reader_frag_read_menu_speech, parent, false);
    // A true attachToParent requires a non-null parent, since addView is invoked on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragReadMenuSpeechBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by its resource name.
    int id;
    // Every failed lookup leaves this block through the break, with its own id held in id. The
    // search order runs btn_cancel, btn_ok, btn_pitch_max and onward to txt_t2, so a layout
    // missing both btn_ok and txt_t2 reports btn_ok.
    missingId: {
      id = ViewIds.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ViewIds.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = ViewIds.btn_pitch_max;
      ImageButton btnPitchMax = ViewBindings.findChildViewById(rootView, id);
      if (btnPitchMax == null) {
        break missingId;
      }

      id = ViewIds.btn_pitch_min;
      ImageButton btnPitchMin = ViewBindings.findChildViewById(rootView, id);
      if (btnPitchMin == null) {
        break missingId;
      }

      id = ViewIds.btn_speed_max;
      ImageButton btnSpeedMax = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedMax == null) {
        break missingId;
      }

      id = ViewIds.btn_speed_min;
      ImageButton btnSpeedMin = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedMin == null) {
        break missingId;
      }

      id = ViewIds.btn_timer;
      Button btnTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnTimer == null) {
        break missingId;
      }

      id = ViewIds.ll_settings_bdtts;
      LinearLayout llSettingsBdtts = ViewBindings.findChildViewById(rootView, id);
      if (llSettingsBdtts == null) {
        break missingId;
      }

      id = ViewIds.rb_speak1;
      RadioButton rbSpeak1 = ViewBindings.findChildViewById(rootView, id);
      if (rbSpeak1 == null) {
        break missingId;
      }

      id = ViewIds.rb_speak2;
      RadioButton rbSpeak2 = ViewBindings.findChildViewById(rootView, id);
      if (rbSpeak2 == null) {
        break missingId;
      }

      id = ViewIds.rb_speak3;
      RadioButton rbSpeak3 = ViewBindings.findChildViewById(rootView, id);
      if (rbSpeak3 == null) {
        break missingId;
      }

      id = ViewIds.rb_speak4;
      RadioButton rbSpeak4 = ViewBindings.findChildViewById(rootView, id);
      if (rbSpeak4 == null) {
        break missingId;
      }

      id = ViewIds.rb_speak5;
      RadioButton rbSpeak5 = ViewBindings.findChildViewById(rootView, id);
      if (rbSpeak5 == null) {
        break missingId;
      }

      id = ViewIds.rg_speaker;
      RadioGroup rgSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (rgSpeaker == null) {
        break missingId;
      }

      id = ViewIds.rl_pitch;
      RelativeLayout rlPitch = ViewBindings.findChildViewById(rootView, id);
      if (rlPitch == null) {
        break missingId;
      }

      id = ViewIds.rl_settings_sytemtts;
      RelativeLayout rlSettingsSytemtts = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSytemtts == null) {
        break missingId;
      }

      id = ViewIds.swt_audiofocus;
      Switch swtAudiofocus = ViewBindings.findChildViewById(rootView, id);
      if (swtAudiofocus == null) {
        break missingId;
      }

      id = ViewIds.txt_pitch;
      TextView txtPitch = ViewBindings.findChildViewById(rootView, id);
      if (txtPitch == null) {
        break missingId;
      }

      id = ViewIds.txt_speed;
      TextView txtSpeed = ViewBindings.findChildViewById(rootView, id);
      if (txtSpeed == null) {
        break missingId;
      }

      id = ViewIds.txt_t1;
      TextView txtT1 = ViewBindings.findChildViewById(rootView, id);
      if (txtT1 == null) {
        break missingId;
      }

      id = ViewIds.txt_t2;
      TextView txtT2 = ViewBindings.findChildViewById(rootView, id);
      if (txtT2 == null) {
        break missingId;
      }

      // Reached only when all twenty-one views are non-null. A root that is not a FrameLayout
      // fails at this cast rather than with the missing-view error.
      return new ReaderFragReadMenuSpeechBinding((FrameLayout) rootView, btnCancel, btnOk,
          btnPitchMax, btnPitchMin, btnSpeedMax, btnSpeedMin, btnTimer, llSettingsBdtts, rbSpeak1,
          rbSpeak2, rbSpeak3, rbSpeak4, rbSpeak5, rgSpeaker, rlPitch, rlSettingsSytemtts,
          swtAudiofocus, txtPitch, txtSpeed, txtT1, txtT2);
    }
    // id holds the first id whose lookup returned null, and getResourceName turns it into
    // package:type/name text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
