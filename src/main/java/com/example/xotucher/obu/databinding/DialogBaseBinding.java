package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base binding for the first-launch page. Only the confirm button and rootLayout are kept, and
 * bottomLayout and counterText are accepted but not stored.
 */
public abstract class DialogBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Subclasses must pass the views in this order, even though two of them are dropped.
   */
  protected DialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomLayout, TextView counterText, Button confirmButton,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.rootLayout = rootLayout;
  }
}
