/*
 * Binds the dialog_auth layout: a FrameLayout root whose descendants include Buttons, EditTexts,
 * LinearLayout and RelativeLayout groups, a TextView and a SymmetricIdenticonView. The inflate
 * overloads build the tree from R.layout.dialog_auth and hand its root to bind. bind walks 25
 * required ids in a fixed order, stops at the first absent one, and otherwise passes every
 * reference into the private constructor. The fields are public and final, so callers read views
 * directly and a binding can't be re-pointed at another tree.
 */
package com.mivozo.eggyolk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivozo.view.identicon.SymmetricIdenticonView;
import com.mineno.eggyolk.R;

public final class DialogAuthBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bookshelf;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRegist;

  @NonNull
  public final Button btnRegistback;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final Button btnRetrieve;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final EditText etxtLoginEmail;

  @NonNull
  public final EditText etxtLoginPassword;

  @NonNull
  public final EditText etxtRegistEmail;

  @NonNull
  public final EditText etxtRegistPassword;

  @NonNull
  public final EditText etxtRegistPassword2;

  @NonNull
  public final EditText etxtRegistUsername;

  @NonNull
  public final EditText etxtRetrieveEmail;

  @NonNull
  public final EditText etxtRetrievePassword;

  @NonNull
  public final EditText etxtRetrievePassword2;

  @NonNull
  public final EditText etxtSafeCode;

  @NonNull
  public final SymmetricIdenticonView iconAvatar;

  @NonNull
  public final LinearLayout llForgetPwd;

  @NonNull
  public final LinearLayout llLogin;

  @NonNull
  public final LinearLayout llPasswd;

  @NonNull
  public final LinearLayout llRegister;

  @NonNull
  public final LinearLayout llRetrievePasswd;

  @NonNull
  public final RelativeLayout rlAuthLoading;

  @NonNull
  public final TextView txtForgetPwd;

  private DialogAuthBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bookshelf,
      @NonNull Button btnBack, @NonNull Button btnLogin, @NonNull Button btnRegist,
      @NonNull Button btnRegistback, @NonNull Button btnRegister, @NonNull Button btnRetrieve,
      @NonNull Button btnSendCode, @NonNull EditText etxtLoginEmail,
      @NonNull EditText etxtLoginPassword, @NonNull EditText etxtRegistEmail,
      @NonNull EditText etxtRegistPassword, @NonNull EditText etxtRegistPassword2,
      @NonNull EditText etxtRegistUsername, @NonNull EditText etxtRetrieveEmail,
      @NonNull EditText etxtRetrievePassword, @NonNull EditText etxtRetrievePassword2,
      @NonNull EditText etxtSafeCode, @NonNull SymmetricIdenticonView iconAvatar,
      @NonNull LinearLayout llForgetPwd, @NonNull LinearLayout llLogin,
      @NonNull LinearLayout llPasswd, @NonNull LinearLayout llRegister,
      @NonNull LinearLayout llRetrievePasswd, @NonNull RelativeLayout rlAuthLoading,
      @NonNull TextView txtForgetPwd) {
    this.rootView = rootView;
    this.bookshelf = bookshelf;
    this.btnBack = btnBack;
    this.btnLogin = btnLogin;
    this.btnRegist = btnRegist;
    this.btnRegistback = btnRegistback;
    this.btnRegister = btnRegister;
    this.btnRetrieve = btnRetrieve;
    this.btnSendCode = btnSendCode;
    this.etxtLoginEmail = etxtLoginEmail;
    this.etxtLoginPassword = etxtLoginPassword;
    this.etxtRegistEmail = etxtRegistEmail;
    this.etxtRegistPassword = etxtRegistPassword;
    this.etxtRegistPassword2 = etxtRegistPassword2;
    this.etxtRegistUsername = etxtRegistUsername;
    this.etxtRetrieveEmail = etxtRetrieveEmail;
    this.etxtRetrievePassword = etxtRetrievePassword;
    this.etxtRetrievePassword2 = etxtRetrievePassword2;
    this.etxtSafeCode = etxtSafeCode;
    this.iconAvatar = iconAvatar;
    this.llForgetPwd = llForgetPwd;
    this.llLogin = llLogin;
    this.llPasswd = llPasswd;
    this.llRegister = llRegister;
    this.llRetrievePasswd = llRetrievePasswd;
    this.rlAuthLoading = rlAuthLoading;
    this.txtForgetPwd = txtForgetPwd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller must add getRoot() to a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params here; the explicit addView below does the
    // attaching, so attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.dialog_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAuthBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast sits outside any null check and runs first, so a root that is not a FrameLayout
      // throws ClassCastException before any id is tested; it has no id and never leads to the
      // missing-view message.
      FrameLayout bookshelf = (FrameLayout) rootView;

      // Every lookup below follows the same pattern: store the id, search rootView's descendants,
      // and on null break to the error path with id naming the culprit. The generic lookup's type
      // comes from the declared local, so a view with the right id but a different class fails at
      // the assignment with ClassCastException.
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_regist;
      Button btnRegist = ViewBindings.findChildViewById(rootView, id);
      if (btnRegist == null) {
        break missingId;
      }

      id = R.id.btn_registback;
      Button btnRegistback = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistback == null) {
        break missingId;
      }

      id = R.id.btn_register;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btn_retrieve;
      Button btnRetrieve = ViewBindings.findChildViewById(rootView, id);
      if (btnRetrieve == null) {
        break missingId;
      }

      id = R.id.btn_send_code;
      Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      // The ten EditText lookups run in alphabetical id order, like the whole list; when several
      // are absent only the first is reported, e.g. etxt_login_email ahead of etxt_regist_email.
      id = R.id.etxt_login_email;
      EditText etxtLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (etxtLoginEmail == null) {
        break missingId;
      }

      id = R.id.etxt_login_password;
      EditText etxtLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (etxtLoginPassword == null) {
        break missingId;
      }

      id = R.id.etxt_regist_email;
      EditText etxtRegistEmail = ViewBindings.findChildViewById(rootView, id);
      if (etxtRegistEmail == null) {
        break missingId;
      }

      id = R.id.etxt_regist_password;
      EditText etxtRegistPassword = ViewBindings.findChildViewById(rootView, id);
      if (etxtRegistPassword == null) {
        break missingId;
      }

      id = R.id.etxt_regist_password2;
      EditText etxtRegistPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (etxtRegistPassword2 == null) {
        break missingId;
      }

      id = R.id.etxt_regist_username;
      EditText etxtRegistUsername = ViewBindings.findChildViewById(rootView, id);
      if (etxtRegistUsername == null) {
        break missingId;
      }

      id = R.id.etxt_retrieve_email;
      EditText etxtRetrieveEmail = ViewBindings.findChildViewById(rootView, id);
      if (etxtRetrieveEmail == null) {
        break missingId;
      }

      id = R.id.etxt_retrieve_password;
      EditText etxtRetrievePassword = ViewBindings.findChildViewById(rootView, id);
      if (etxtRetrievePassword == null) {
        break missingId;
      }

      id = R.id.etxt_retrieve_password2;
      EditText etxtRetrievePassword2 = ViewBindings.findChildViewById(rootView, id);
      if (etxtRetrievePassword2 == null) {
        break missingId;
      }

      id = R.id.etxt_safe_code;
      EditText etxtSafeCode = ViewBindings.findChildViewById(rootView, id);
      if (etxtSafeCode == null) {
        break missingId;
      }

      // icon_avatar must resolve to a SymmetricIdenticonView or a subclass for this assignment to
      // succeed.
      id = R.id.icon_avatar;
      SymmetricIdenticonView iconAvatar = ViewBindings.findChildViewById(rootView, id);
      if (iconAvatar == null) {
        break missingId;
      }

      id = R.id.ll_forget_pwd;
      LinearLayout llForgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (llForgetPwd == null) {
        break missingId;
      }

      id = R.id.ll_login;
      LinearLayout llLogin = ViewBindings.findChildViewById(rootView, id);
      if (llLogin == null) {
        break missingId;
      }

      id = R.id.ll_passwd;
      LinearLayout llPasswd = ViewBindings.findChildViewById(rootView, id);
      if (llPasswd == null) {
        break missingId;
      }

      id = R.id.ll_register;
      LinearLayout llRegister = ViewBindings.findChildViewById(rootView, id);
      if (llRegister == null) {
        break missingId;
      }

      id = R.id.ll_retrieve_passwd;
      LinearLayout llRetrievePasswd = ViewBindings.findChildViewById(rootView, id);
      if (llRetrievePasswd == null) {
        break missingId;
      }

      id = R.id.rl_auth_loading;
      RelativeLayout rlAuthLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlAuthLoading == null) {
        break missingId;
      }

      id = R.id.txt_forget_pwd;
      TextView txtForgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (txtForgetPwd == null) {
        break missingId;
      }

      // Re-casting the root can't fail here, since the same cast already succeeded at the top of
      // the block; rootView and bookshelf both receive this one object.
      return new DialogAuthBinding((FrameLayout) rootView, bookshelf, btnBack, btnLogin, btnRegist,
          btnRegistback, btnRegister, btnRetrieve, btnSendCode, etxtLoginEmail, etxtLoginPassword,
          etxtRegistEmail, etxtRegistPassword, etxtRegistPassword2, etxtRegistUsername,
          etxtRetrieveEmail, etxtRetrievePassword, etxtRetrievePassword2, etxtSafeCode, iconAvatar,
          llForgetPwd, llLogin, llPasswd, llRegister, llRetrievePasswd, rlAuthLoading,
          txtForgetPwd);
    }
    // Reached only through a break, so id always holds the last id tried, which was the one not
    // found; the message shows its resource name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
