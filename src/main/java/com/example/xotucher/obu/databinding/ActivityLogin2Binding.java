/*
 * Holds typed references to the views of a login screen so callers reach each view through a field
 * instead of looking it up by id. A subclass passes the already located views into the protected
 * constructor. The constructor forwards the binding component, root view and local field count to
 * ViewDataBinding and stores each view in a final field. The app bar is itself a nested binding,
 * so it is registered as contained by this one.
 */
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

public abstract class ActivityLogin2Binding extends ViewDataBinding {

  @NonNull public final ClearWriteEditText accountEditText;
  @NonNull public final TextView registerText;
  @NonNull public final AppbarBinding appbarLayout;
  @NonNull public final CheckBox agreeCheckBox;
  @NonNull public final CheckBox rememberPasswordCheckBox;
  @NonNull public final CheckBox rememberCheckBox;
  @NonNull public final Button loginButton;
  @NonNull public final SecurityEditText passwordEditText;
  @NonNull public final LinearLayout passwordGroup;
  @NonNull public final CheckBox showPasswordCheckBox;
  @NonNull public final TextView forgetPasswordText;
  @NonNull public final TextView getCodeText;
  @NonNull public final TextView policyText;
  /**
   * The code and account fields are both ClearWriteEditText views.
   */
  @NonNull public final ClearWriteEditText codeEditText;

  protected ActivityLogin2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ClearWriteEditText accountEditText, TextView registerText, AppbarBinding appbarLayout,
      CheckBox agreeCheckBox, CheckBox rememberPasswordCheckBox, CheckBox rememberCheckBox,
      Button loginButton, SecurityEditText passwordEditText, LinearLayout passwordGroup,
      CheckBox showPasswordCheckBox, TextView forgetPasswordText, TextView getCodeText,
      TextView policyText, ClearWriteEditText codeEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountEditText = accountEditText;
    this.registerText = registerText;
    this.appbarLayout = appbarLayout;
    // Registers the nested app bar binding with this one so the child knows its parent; it has to
    // follow the assignment because it reads this.appbarLayout.
    setContainedBinding(this.appbarLayout);
    this.agreeCheckBox = agreeCheckBox;
    this.rememberPasswordCheckBox = rememberPasswordCheckBox;
    this.rememberCheckBox = rememberCheckBox;
    this.loginButton = loginButton;
    this.passwordEditText = passwordEditText;
    this.passwordGroup = passwordGroup;
    this.showPasswordCheckBox = showPasswordCheckBox;
    this.forgetPasswordText = forgetPasswordText;
    this.getCodeText = getCodeText;
    this.policyText = policyText;
    this.codeEditText = codeEditText;
  }
}
