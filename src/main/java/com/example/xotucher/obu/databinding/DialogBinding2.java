package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Base binding for the Realm save-and-query page; it accepts its views but stores none of them.
 */
public abstract class DialogBinding2 extends ViewDataBinding {
  protected DialogBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, TextView displayText, EditText resultInput, Button searchButton,
      EditText stateInput) {
    // Only the base state is set, so callers cannot reach these views through this binding.
    super(_bindingComponent, _root, _localFieldCount);
  }
}
