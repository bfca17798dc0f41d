package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Binding for the how-to-connect dialog; only the close layout is kept as a field.
 */
public abstract class CloseSuccessBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout closeLayout;

  protected CloseSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout closeLayout, LinearLayout success) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeLayout = closeLayout;
  }
}
