package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Base binding for a dialog; it accepts its views but stores none of them.
 */
public abstract class DialogBinding2 extends ViewDataBinding {
  protected DialogBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, TextView titleText, EditText passwordInput, Button cancelButton,
      EditText passwordReInput) {
    // Only the base state is set, so callers cannot reach these views through this binding.
    super(_bindingComponent, _root, _localFieldCount);
  }
}
