/*
 * Holds typed references to the password setup form: two SecurityEditText inputs inside
 * TextInputLayouts, an agreement checkbox and text, a confirm button, a login text and the
 * included app bar binding, each set once by a subclass constructor.
 */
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
 * Register confirm (set password) screen binding. The outer LinearLayout argument is taken but
 * not stored.
 */
public abstract class ActivityRegisterConfirmBinding extends ViewDataBinding {
  @NonNull
  public final TextView agreementText;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final AppbarBinding appBar;

  @NonNull
  public final CheckBox agreeCheck;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final SecurityEditText passwordInput;

  @NonNull
  public final SecurityEditText passwordReInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputLayout passwordReLayout;

  /**
   * Positional arguments: passwordInput precedes passwordReInput and both share a type, as do the
   * two layouts, so a swap compiles but binds the wrong field; agree becomes agreeCheck.
   */
  protected ActivityRegisterConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layout, TextView agreementText, Button confirmButton, AppbarBinding appbar,
      CheckBox agree, TextView loginText, SecurityEditText passwordInput,
      SecurityEditText passwordReInput, TextInputLayout passwordLayout,
      TextInputLayout passwordReLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementText = agreementText;
    this.confirmButton = confirmButton;
    this.appBar = appbar;
    // Marking the app bar as contained lets its rebinds be driven through this binding.
    this.setContainedBinding(appbar);
    this.agreeCheck = agree;
    this.loginText = loginText;
    this.passwordInput = passwordInput;
    this.passwordReInput = passwordReInput;
    this.passwordLayout = passwordLayout;
    this.passwordReLayout = passwordReLayout;
  }
}
