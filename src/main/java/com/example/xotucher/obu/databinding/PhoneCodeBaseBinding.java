/*
 * Abstract base for a phone code screen. It stores the included app bar binding, a next button, a
 * code text view and two ClearWriteEditText inputs, all passed in by a subclass.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.xotucher.obu.view.ClearWriteEditText;

public abstract class PhoneCodeBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppbarBinding appBar;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView codeTextView;

  @NonNull
  public final ClearWriteEditText codeInput;

  @NonNull
  public final ClearWriteEditText phoneInput;

  protected PhoneCodeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarBinding appBar, Button nextButton, TextView codeTextView,
      ClearWriteEditText codeInput, ClearWriteEditText phoneInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    // Makes this binding the app bar's container, so rebinds requested on the app bar are passed
    // up here.
    setContainedBinding( this.appBar);
    this.nextButton = nextButton;
    this.codeTextView = codeTextView;
    this.codeInput = codeInput;
    this.phoneInput = phoneInput;
  }
}
