package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Confirm dialog binding holding the root layout and its confirm button.
 */
public abstract class ConfirmBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final Button confirmButton;

  protected ConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, Button confirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.confirmButton = confirm;
  }
}
