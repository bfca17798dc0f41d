/*
 * Abstract base for the success dialog binding. Its constructor takes three views but hands only
 * the component, root and field count to ViewDataBinding, and stores none of the views.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class SuccessBaseBinding extends ViewDataBinding {
  protected SuccessBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout closeLayout, Button confirmButton, LinearLayout successLayout) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
