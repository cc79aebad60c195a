/*
 * Binds the reader_drawer_nav_home2 layout, whose LinearLayout root holds switches, an image
 * button, a drawee image view, row layouts and many text views, to typed public fields. inflate
 * builds the tree and hands its root to bind. bind looks each required child up by id in one fixed
 * order, and the first lookup that finds nothing ends the search with a NullPointerException
 * naming that id. The root is bound twice, as rootView and as navContainer. Because the
 * constructor is private, an instance exists only after every lookup has succeeded.
 */
package com.mivozo.eggyolk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mineno.eggyolk.R;

public final class ReaderDrawerNavHome2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch btnAutoDownload;

  @NonNull
  public final ImageButton ibtnLogout;

  @NonNull
  public final TextView marketChuizi;

  /**
   * This field is not filled by a child lookup. bind stores the root view itself here, so it is
   * the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout navContainer;

  @NonNull
  public final SimpleDraweeView navImgIcon;

  @NonNull
  public final TextView navTxtEmail;

  @NonNull
  public final TextView navTxtName;

  @NonNull
  public final RelativeLayout navUser;

  @NonNull
  public final Switch noFresh;

  @NonNull
  public final RelativeLayout rlAutoDownload;

  @NonNull
  public final RelativeLayout rlCheckUpdate;

  @NonNull
  public final RelativeLayout rlClearCache;

  @NonNull
  public final RelativeLayout rlFreeAd;

  @NonNull
  public final RelativeLayout rlNoFresh;

  @NonNull
  public final RelativeLayout rlNoad;

  @NonNull
  public final Switch swtAdMode;

  @NonNull
  public final Switch swtFree;

  @NonNull
  public final Switch swtPasswd;

  @NonNull
  public final TextView tvNoFresh;

  @NonNull
  public final TextView txtAdLimit;

  @NonNull
  public final TextView txtAddgroup;

  @NonNull
  public final TextView txtAutoDownload;

  @NonNull
  public final TextView txtCheckUpdate;

  @NonNull
  public final TextView txtChecksource;

  @NonNull
  public final TextView txtClearCacheMessage;

  @NonNull
  public final TextView txtDeleteAccount;

  @NonNull
  public final TextView txtDisclaimerStatement;

  @NonNull
  public final TextView txtFeedback;

  @NonNull
  public final TextView txtFeedbackAdmin;

  @NonNull
  public final TextView txtFreeAd;

  @NonNull
  public final TextView txtHistory;

  @NonNull
  public final TextView txtLastSync;

  @NonNull
  public final TextView txtManageCache;

  @NonNull
  public final TextView txtMarket;

  @NonNull
  public final TextView txtMediation;

  @NonNull
  public final TextView txtPushSetting;

  @NonNull
  public final TextView txtServStatus;

  @NonNull
  public final TextView txtSubscribe;

  @NonNull
  public final TextView txtTestAd;

  @NonNull
  public final TextView txtTestanalysis;

  @NonNull
  public final TextView txtTestsearch;

  @NonNull
  public final TextView txtTestsite;

  @NonNull
  public final TextView txtVersionName;

  /**
   * Reached only from bind. Most parameters share the TextView, Switch or RelativeLayout type, so
   * arguments placed in the wrong order would still compile and silently bind a view to the wrong
   * field. Keep this list and the call in bind in the same order.
   */
  private ReaderDrawerNavHome2Binding(@NonNull LinearLayout rootView,
      @NonNull Switch btnAutoDownload, @NonNull ImageButton ibtnLogout,
      @NonNull TextView marketChuizi, @NonNull LinearLayout navContainer,
      @NonNull SimpleDraweeView navImgIcon, @NonNull TextView navTxtEmail,
      @NonNull TextView navTxtName, @NonNull RelativeLayout navUser, @NonNull Switch noFresh,
      @NonNull RelativeLayout rlAutoDownload, @NonNull RelativeLayout rlCheckUpdate,
      @NonNull RelativeLayout rlClearCache, @NonNull RelativeLayout rlFreeAd,
      @NonNull RelativeLayout rlNoFresh, @NonNull RelativeLayout rlNoad,
      @NonNull Switch swtAdMode, @NonNull Switch swtFree, @NonNull Switch swtPasswd,
      @NonNull TextView tvNoFresh, @NonNull TextView txtAdLimit, @NonNull TextView txtAddgroup,
      @NonNull TextView txtAutoDownload, @NonNull TextView txtCheckUpdate,
      @NonNull TextView txtChecksource, @NonNull TextView txtClearCacheMessage,
      @NonNull TextView txtDeleteAccount, @NonNull TextView txtDisclaimerStatement,
      @NonNull TextView txtFeedback, @NonNull TextView txtFeedbackAdmin,
      @NonNull TextView txtFreeAd, @NonNull TextView txtHistory, @NonNull TextView txtLastSync,
      @NonNull TextView txtManageCache, @NonNull TextView txtMarket, @NonNull TextView txtMediation,
      @NonNull TextView txtPushSetting, @NonNull TextView txtServStatus,
      @NonNull TextView txtSubscribe, @NonNull TextView txtTestAd,
      @NonNull TextView txtTestanalysis, @NonNull TextView txtTestsearch,
      @NonNull TextView txtTestsite, @NonNull TextView txtVersionName) {
    // Every field is final and written once here, so the binding keeps the views found at bind
    // time; a view swapped into the tree later is not picked up.
    this.rootView = rootView;
    this.btnAutoDownload = btnAutoDownload;
    this.ibtnLogout = ibtnLogout;
    this.marketChuizi = marketChuizi;
    this.navContainer = navContainer;
    this.navImgIcon = navImgIcon;
    this.navTxtEmail = navTxtEmail;
    this.navTxtName = navTxtName;
    this.navUser = navUser;
    this.noFresh = noFresh;
    this.rlAutoDownload = rlAutoDownload;
    this.rlCheckUpdate = rlCheckUpdate;
    this.rlClearCache = rlClearCache;
    this.rlFreeAd = rlFreeAd;
    this.rlNoFresh = rlNoFresh;
    this.rlNoad = rlNoad;
    this.swtAdMode = swtAdMode;
    this.swtFree = swtFree;
    this.swtPasswd = swtPasswd;
    this.tvNoFresh = tvNoFresh;
    this.txtAdLimit = txtAdLimit;
    this.txtAddgroup = txtAddgroup;
    this.txtAutoDownload = txtAutoDownload;
    this.txtCheckUpdate = txtCheckUpdate;
    this.txtChecksource = txtChecksource;
    this.txtClearCacheMessage = txtClearCacheMessage;
    this.txtDeleteAccount = txtDeleteAccount;
    this.txtDisclaimerStatement = txtDisclaimerStatement;
    this.txtFeedback = txtFeedback;
    this.txtFeedbackAdmin = txtFeedbackAdmin;
    this.txtFreeAd = txtFreeAd;
    this.txtHistory = txtHistory;
    this.txtLastSync = txtLastSync;
    this.txtManageCache = txtManageCache;
    this.txtMarket = txtMarket;
    this.txtMediation = txtMediation;
    this.txtPushSetting = txtPushSetting;
    this.txtServStatus = txtServStatus;
    this.txtSubscribe = txtSubscribe;
    this.txtTestAd = txtTestAd;
    this.txtTestanalysis = txtTestanalysis;
    this.txtTestsearch = txtTestsearch;
    this.txtTestsite = txtTestsite;
    this.txtVersionName = txtVersionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the same LinearLayout that bind casts from its argument and also stores in
    // navContainer.
    return rootView;
  }

  @NonNull
  public static ReaderDrawerNavHome2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflater builds no parent-specific layout params for the root,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderDrawerNavHome2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build the root's layout params. Attachment is left
    // to the next step, so bind still receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.reader_drawer_nav_home2, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ReaderDrawerNavHome2Binding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out with its id for the error message.
    int id;
    // Reaching the end of this block means every lookup succeeded. Any break skips the return and
    // lands on the throw below.
    missingId: {
      // Lookup order fixes which id is reported. If both btn_auto_download and txt_history are
      // absent, only btn_auto_download is named, because the search stops at the first failure.
      id = R.id.btn_auto_download;
      // findChildViewById is generic and its result is cast to the declared type on assignment. A
      // view with this id that is not a Switch throws ClassCastException here instead of reaching
      // the null check.
      Switch btnAutoDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoDownload == null) {
        break missingId;
      }

      id = R.id.ibtn_logout;
      ImageButton ibtnLogout = ViewBindings.findChildViewById(rootView, id);
      if (ibtnLogout == null) {
        break missingId;
      }

      id = R.id.market_chuizi;
      TextView marketChuizi = ViewBindings.findChildViewById(rootView, id);
      if (marketChuizi == null) {
        break missingId;
      }

      // The root is taken as-is, with no search and no null check, and id is left unchanged. A
      // root that is not a LinearLayout throws ClassCastException here, after the first three
      // children have already been found.
      LinearLayout navContainer = (LinearLayout) rootView;

      // Searching resumes below the root. If nav_img_icon is absent, id was just set to
      // R.id.nav_img_icon, so the message names it and not market_chuizi.
      id = R.id.nav_img_icon;
      SimpleDraweeView navImgIcon = ViewBindings.findChildViewById(rootView, id);
      if (navImgIcon == null) {
        break missingId;
      }

      id = R.id.nav_txt_email;
      TextView navTxtEmail = ViewBindings.findChildViewById(rootView, id);
      if (navTxtEmail == null) {
        break missingId;
      }

      id = R.id.nav_txt_name;
      TextView navTxtName = ViewBindings.findChildViewById(rootView, id);
      if (navTxtName == null) {
        break missingId;
      }

      id = R.id.nav_user;
      // Lookups cover every descendant of rootView, not only direct children, so views nested
      // inside inner layouts are found. The root itself is not searched, which is why navContainer
      // comes from a cast above. If an id occurs twice, whichever match the search reaches first
      // is bound.
      RelativeLayout navUser = ViewBindings.findChildViewById(rootView, id);
      if (navUser == null) {
        break missingId;
      }

      id = R.id.no_fresh;
      Switch noFresh = ViewBindings.findChildViewById(rootView, id);
      if (noFresh == null) {
        break missingId;
      }

      // Each RelativeLayout row is its own required lookup; finding a switch or text view with a
      // different id does not satisfy a row id.
      id = R.id.rl_auto_download;
      RelativeLayout rlAutoDownload = ViewBindings.findChildViewById(rootView, id);
      if (rlAutoDownload == null) {
        break missingId;
      }

      id = R.id.rl_check_update;
      RelativeLayout rlCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rlCheckUpdate == null) {
        break missingId;
      }

      id = R.id.rl_clear_cache;
      RelativeLayout rlClearCache = ViewBindings.findChildViewById(rootView, id);
      if (rlClearCache == null) {
        break missingId;
      }

      id = R.id.rl_free_ad;
      RelativeLayout rlFreeAd = ViewBindings.findChildViewById(rootView, id);
      if (rlFreeAd == null) {
        break missingId;
      }

      id = R.id.rl_no_fresh;
      RelativeLayout rlNoFresh = ViewBindings.findChildViewById(rootView, id);
      if (rlNoFresh == null) {
        break missingId;
      }

      id = R.id.rl_noad;
      RelativeLayout rlNoad = ViewBindings.findChildViewById(rootView, id);
      if (rlNoad == null) {
        break missingId;
      }

      // A missing swt_ad_mode, swt_free or swt_passwd is reported only if every id before it was
      // found, even though these three lookups do not depend on one another.
      id = R.id.swt_ad_mode;
      Switch swtAdMode = ViewBindings.findChildViewById(rootView, id);
      if (swtAdMode == null) {
        break missingId;
      }

      id = R.id.swt_free;
      Switch swtFree = ViewBindings.findChildViewById(rootView, id);
      if (swtFree == null) {
        break missingId;
      }

      id = R.id.swt_passwd;
      Switch swtPasswd = ViewBindings.findChildViewById(rootView, id);
      if (swtPasswd == null) {
        break missingId;
      }

      id = R.id.tv_no_fresh;
      TextView tvNoFresh = ViewBindings.findChildViewById(rootView, id);
      if (tvNoFresh == null) {
        break missingId;
      }

      // All remaining lookups are typed TextView, so a view that extends TextView, such as a
      // Button or EditText, also passes the assignment cast.
      id = R.id.txt_ad_limit;
      TextView txtAdLimit = ViewBindings.findChildViewById(rootView, id);
      if (txtAdLimit == null) {
        break missingId;
      }

      id = R.id.txt_addgroup;
      TextView txtAddgroup = ViewBindings.findChildViewById(rootView, id);
      if (txtAddgroup == null) {
        break missingId;
      }

      id = R.id.txt_auto_download;
      TextView txtAutoDownload = ViewBindings.findChildViewById(rootView, id);
      if (txtAutoDownload == null) {
        break missingId;
      }

      id = R.id.txt_check_update;
      TextView txtCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (txtCheckUpdate == null) {
        break missingId;
      }

      id = R.id.txt_checksource;
      TextView txtChecksource = ViewBindings.findChildViewById(rootView, id);
      if (txtChecksource == null) {
        break missingId;
      }

      id = R.id.txt_clear_cache_message;
      TextView txtClearCacheMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtClearCacheMessage == null) {
        break missingId;
      }

      id = R.id.txt_delete_account;
      TextView txtDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (txtDeleteAccount == null) {
        break missingId;
      }

      id = R.id.txt_disclaimer_statement;
      TextView txtDisclaimerStatement = ViewBindings.findChildViewById(rootView, id);
      if (txtDisclaimerStatement == null) {
        break missingId;
      }

      id = R.id.txt_feedback;
      TextView txtFeedback = ViewBindings.findChildViewById(rootView, id);
      if (txtFeedback == null) {
        break missingId;
      }

      id = R.id.txt_feedback_admin;
      TextView txtFeedbackAdmin = ViewBindings.findChildViewById(rootView, id);
      if (txtFeedbackAdmin == null) {
        break missingId;
      }

      id = R.id.txt_free_ad;
      TextView txtFreeAd = ViewBindings.findChildViewById(rootView, id);
      if (txtFreeAd == null) {
        break missingId;
      }

      // Example: if txt_history is the only missing id, every lookup through txt_free_ad returns a
      // view. id is then set to R.id.txt_history, the null check breaks out, and the later text
      // views are never searched.
      id = R.id.txt_history;
      TextView txtHistory = ViewBindings.findChildViewById(rootView, id);
      if (txtHistory == null) {
        break missingId;
      }

      id = R.id.txt_last_sync;
      TextView txtLastSync = ViewBindings.findChildViewById(rootView, id);
      if (txtLastSync == null) {
        break missingId;
      }

      id = R.id.txt_manage_cache;
      TextView txtManageCache = ViewBindings.findChildViewById(rootView, id);
      if (txtManageCache == null) {
        break missingId;
      }

      id = R.id.txt_market;
      TextView txtMarket = ViewBindings.findChildViewById(rootView, id);
      if (txtMarket == null) {
        break missingId;
      }

      id = R.id.txt_mediation;
      TextView txtMediation = ViewBindings.findChildViewById(rootView, id);
      if (txtMediation == null) {
        break missingId;
      }

      id = R.id.txt_push_setting;
      TextView txtPushSetting = ViewBindings.findChildViewById(rootView, id);
      if (txtPushSetting == null) {
        break missingId;
      }

      id = R.id.txt_serv_status;
      TextView txtServStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtServStatus == null) {
        break missingId;
      }

      id = R.id.txt_subscribe;
      TextView txtSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscribe == null) {
        break missingId;
      }

      id = R.id.txt_test_ad;
      TextView txtTestAd = ViewBindings.findChildViewById(rootView, id);
      if (txtTestAd == null) {
        break missingId;
      }

      id = R.id.txt_testanalysis;
      TextView txtTestanalysis = ViewBindings.findChildViewById(rootView, id);
      if (txtTestanalysis == null) {
        break missingId;
      }

      id = R.id.txt_testsearch;
      TextView txtTestsearch = ViewBindings.findChildViewById(rootView, id);
      if (txtTestsearch == null) {
        break missingId;
      }

      id = R.id.txt_testsite;
      TextView txtTestsite = ViewBindings.findChildViewById(rootView, id);
      if (txtTestsite == null) {
        break missingId;
      }

      // This is the last lookup. Once it returns a view, every local passed to the constructor is
      // non-null, matching the @NonNull fields.
      id = R.id.txt_version_name;
      TextView txtVersionName = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionName == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, with rootView cast again and
      // navContainer passed as that same root object.
      return new ReaderDrawerNavHome2Binding((LinearLayout) rootView, btnAutoDownload, ibtnLogout,
          marketChuizi, navContainer, navImgIcon, navTxtEmail, navTxtName, navUser, noFresh,
          rlAutoDownload, rlCheckUpdate, rlClearCache, rlFreeAd, rlNoFresh, rlNoad, swtAdMode,
          swtFree, swtPasswd, tvNoFresh, txtAdLimit, txtAddgroup, txtAutoDownload, txtCheckUpdate,
          txtChecksource, txtClearCacheMessage, txtDeleteAccount, txtDisclaimerStatement,
          txtFeedback, txtFeedbackAdmin, txtFreeAd, txtHistory, txtLastSync, txtManageCache,
          txtMarket, txtMediation, txtPushSetting, txtServStatus, txtSubscribe, txtTestAd,
          txtTestanalysis, txtTestsearch, txtTestsite, txtVersionName);
    }
    // getResourceName turns the failed id into its full package:type/entry name. For example, the
    // message ends in id/txt_version_name when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
