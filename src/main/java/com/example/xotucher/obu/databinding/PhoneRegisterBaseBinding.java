/*
 * Abstract base for a phone registration screen. It stores the included app bar binding, an
 * agreement checkbox, the login, get-code and policy texts, a submit button, and the code and
 * phone inputs, all supplied by a subclass.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.xotucher.obu.view.ClearWriteEditText;

public abstract class PhoneRegisterBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppbarBinding appBar;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView getCodeText;

  @NonNull
  public final TextView policyText;

  @NonNull
  public final ClearWriteEditText codeInput;

  @NonNull
  public final ClearWriteEditText phoneInput;

  protected PhoneRegisterBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarBinding appBar, CheckBox agreeCheckBox, TextView loginText, Button submitButton,
      TextView getCodeText, TextView policyText, ClearWriteEditText codeInput,
      ClearWriteEditText phoneInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    // Registers this binding as the app bar's container, so a rebind requested on the app bar is
    // passed up here. It runs right after appBar is assigned, since that is the value it needs.
    setContainedBinding( this.appBar);
    this.agreeCheckBox = agreeCheckBox;
    this.loginText = loginText;
    this.submitButton = submitButton;
    this.getCodeText = getCodeText;
    this.policyText = policyText;
    this.codeInput = codeInput;
    this.phoneInput = phoneInput;
  }
}
