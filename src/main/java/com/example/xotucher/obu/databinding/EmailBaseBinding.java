package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * Base binding for the email dialog. It exposes the close layout, along with confirm
 * and the email input.
 */
public abstract class EmailBaseBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout closeLayout;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final EditText emailInput;

  /**
   * Subclasses pass the close RelativeLayout here, not the actual root view.
   */
  protected EmailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout closeLayout, Button confirmButton, EditText emailInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeLayout = closeLayout;
    this.confirmButton = confirmButton;
    this.emailInput = emailInput;
  }
}
