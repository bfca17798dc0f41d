/*
 * Abstract holder for a dialog layout's close area, confirm button and content text; a subclass
 * locates the views and calls the protected constructor, which forwards the component, root and
 * local field count to ViewDataBinding and keeps each view in a final field.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class DialogBaseBinding2 extends ViewDataBinding {

  @NonNull public final RelativeLayout closeLayout;
  @NonNull public final Button confirmButton;
  @NonNull public final TextView contentText;

  protected DialogBaseBinding2(Object bindingComponent, View root, int localFieldCount,
      RelativeLayout closeLayout, Button confirmButton, TextView contentText) {
    super(bindingComponent, root, localFieldCount);
    this.closeLayout = closeLayout;
    this.confirmButton = confirmButton;
    this.contentText = contentText;
  }
}
