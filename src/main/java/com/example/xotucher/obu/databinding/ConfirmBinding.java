/*
 * Holds final references to a close layout and a confirm button, set once by a subclass
 * constructor.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Confirm dialog binding holding the close layout and its confirm button.
 */
public abstract class ConfirmBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout closeLayout;

  @NonNull
  public final Button confirmButton;

  /**
   * The confirm parameter becomes confirmButton; both are positional and must match the subclass's
   * order.
   */
  protected ConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout closeLayout, Button confirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeLayout = closeLayout;
    this.confirmButton = confirm;
  }
}
