/*
 * Exposes the toolbar of the included app bar layout, so every screen that includes that layout
 * reaches the toolbar through its own appbar field.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class AppbarBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  protected AppbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }
}
