/*
 * Holds the registration screen's views: a confirm button, a SecurityEditText password field
 * inside a TextInputLayout, a title, a success panel and the nested app bar binding. The
 * constructor assigns each field once and registers the app bar as a contained binding.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.keyboard.SecurityEditText;

public abstract class RegisterBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final SecurityEditText passwordEditText;

  @NonNull
  public final AppbarBinding appbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout successLayout;

  @NonNull
  public final TextInputLayout passwordLayout;

  /**
   * The parameters are positional. The subclass passes slot 6 first and slot 3 last, so reordering
   * them here without changing the caller would swap views of matching types or fail a cast.
   */
  protected RegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, SecurityEditText passwordEditText, AppbarBinding appbar,
      TextView titleText, LinearLayout successLayout, TextInputLayout passwordLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.passwordEditText = passwordEditText;
    this.appbar = appbar;
    // The contained binding must be registered after appbar is assigned, because this call reads
    // the field.
    setContainedBinding(this.appbar);
    this.titleText = titleText;
    this.successLayout = successLayout;
    this.passwordLayout = passwordLayout;
  }
}
