package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xotucher.obu.view.ClearWriteEditText;
import com.gs.keyboard.SecurityEditText;

/**
 * Holds the login screen's inputs, check boxes, messages and nested app bar binding.
 */
public abstract class LoginBaseBinding extends ViewDataBinding {

  @NonNull public final ClearWriteEditText accountEditText;
  @NonNull public final TextView titleText;
  @NonNull public final AppbarBinding appbarLayout;
  @NonNull public final CheckBox agreeCheckBox;
  @NonNull public final CheckBox autoLoginCheckBox;
  @NonNull public final CheckBox rememberCheckBox;
  @NonNull public final Button loginButton;
  /**
   * A SecurityEditText from the keyboard library, not a plain EditText; code reading the password
   * goes through that type.
   */
  @NonNull public final SecurityEditText passwordEditText;
  @NonNull public final LinearLayout optionsLayout;
  @NonNull public final CheckBox privacyCheckBox;
  @NonNull public final TextView hintText;
  @NonNull public final TextView errorText;
  @NonNull public final TextView forgotText;
  /**
   * The captcha and account fields are both ClearWriteEditText views.
   */
  @NonNull public final ClearWriteEditText captchaEditText;

  /**
   * Every view parameter is stored, unlike some other base bindings here, which drop views they
   * are given.
   */
  protected LoginBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ClearWriteEditText accountEditText, TextView titleText, AppbarBinding appbarLayout,
      CheckBox agreeCheckBox, CheckBox autoLoginCheckBox, CheckBox rememberCheckBox,
      Button loginButton, SecurityEditText passwordEditText, LinearLayout optionsLayout,
      CheckBox privacyCheckBox, TextView hintText, TextView errorText, TextView forgotText,
      ClearWriteEditText captchaEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountEditText = accountEditText;
    this.titleText = titleText;
    this.appbarLayout = appbarLayout;
    // Makes the app bar binding a child of this one, so its rebinds and lifecycle follow this
    // binding.
    setContainedBinding(this.appbarLayout);
    this.agreeCheckBox = agreeCheckBox;
    this.autoLoginCheckBox = autoLoginCheckBox;
    this.rememberCheckBox = rememberCheckBox;
    this.loginButton = loginButton;
    this.passwordEditText = passwordEditText;
    this.optionsLayout = optionsLayout;
    this.privacyCheckBox = privacyCheckBox;
    this.hintText = hintText;
    this.errorText = errorText;
    this.forgotText = forgotText;
    this.captchaEditText = captchaEditText;
  }
}
