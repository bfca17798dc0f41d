/*
 * Holds a final reference to the dialog's close layout, set once from the constructor's first view
 * argument; the success layout argument follows it positionally.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class ResultDialogBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout closeLayout;

  protected ResultDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout closeLayout, LinearLayout success) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeLayout = closeLayout;
  }
}
