package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.xotucher.obu.view.ClearWriteEditText;

/**
 * Base binding for the phone register layout. It holds the app bar, the agreement checkbox, the
 * texts, the inputs and the submit button.
 */
public abstract class PhoneRegisterBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppbarBinding appBar;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView policyText;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final ClearWriteEditText userPhoneInput;

  @NonNull
  public final ClearWriteEditText userEmailInput;

  /**
   * Subclasses must pass the arguments in exactly this order. Several of the parameters share a
   * type, so a swap would still compile.
   */
  protected PhoneRegisterBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarBinding appBar, CheckBox agreeCheckBox, TextView titleText, Button submitButton,
      TextView policyText, TextView codeText, ClearWriteEditText userPhoneInput,
      ClearWriteEditText userEmailInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    // This registers the included app bar as a child of this binding.
    setContainedBinding( this.appBar);
    this.agreeCheckBox = agreeCheckBox;
    this.titleText = titleText;
    this.submitButton = submitButton;
    this.policyText = policyText;
    this.codeText = codeText;
    this.userPhoneInput = userPhoneInput;
    this.userEmailInput = userEmailInput;
  }
}
