package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.keyboard.SecurityEditText;

/**
 * Login screen binding. The outer LinearLayout argument is taken but not stored.
 */
public abstract class LoginBinding extends ViewDataBinding {
  @NonNull
  public final TextView registerText;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final AppbarBinding appBar;

  @NonNull
  public final CheckBox agreeCheck;

  @NonNull
  public final TextView agreeText;

  @NonNull
  public final SecurityEditText phoneInput;

  @NonNull
  public final SecurityEditText passwordInput;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextInputLayout passwordLayout;

  protected LoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layout, TextView register, Button login, AppbarBinding appbar, CheckBox agree,
      TextView agreeText, SecurityEditText phoneInput, SecurityEditText passwordInput,
      TextInputLayout phoneLayout, TextInputLayout passwordLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.registerText = register;
    this.loginButton = login;
    this.appBar = appbar;
    // The app bar passed as "appbar" is registered as a contained binding.
    this.setContainedBinding(appbar);
    this.agreeCheck = agree;
    this.agreeText = agreeText;
    this.phoneInput = phoneInput;
    this.passwordInput = passwordInput;
    this.phoneLayout = phoneLayout;
    this.passwordLayout = passwordLayout;
  }
}
