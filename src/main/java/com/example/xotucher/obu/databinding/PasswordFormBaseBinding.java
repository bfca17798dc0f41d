/*
 * Abstract base for a two-field password form. It stores the confirm button, the included app bar
 * binding, both password inputs and their TextInputLayout fields, all supplied by a subclass from
 * its binding slots.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import com.gs.keyboard.SecurityEditText;

public abstract class PasswordFormBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final AppbarBinding appBar;

  @NonNull
  public final SecurityEditText passwordInput;

  @NonNull
  public final SecurityEditText passwordReInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputLayout passwordReLayout;

  protected PasswordFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, AppbarBinding appBar, SecurityEditText passwordInput,
      SecurityEditText passwordReInput, TextInputLayout passwordLayout,
      TextInputLayout passwordReLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.appBar = appBar;
    // Registers this binding as the app bar's container, so a rebind requested on the app bar is
    // passed up to this binding.
    setContainedBinding( this.appBar);
    this.passwordInput = passwordInput;
    this.passwordReInput = passwordReInput;
    this.passwordLayout = passwordLayout;
    this.passwordReLayout = passwordReLayout;
  }
}
