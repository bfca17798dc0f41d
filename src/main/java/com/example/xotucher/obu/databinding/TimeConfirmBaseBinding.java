/*
 * Abstract holder for a time confirmation screen's image, confirm button and nested app bar
 * binding; the protected constructor forwards the component, root and local field count to
 * ViewDataBinding, stores those views in final fields and registers the app bar as a contained
 * binding.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class TimeConfirmBaseBinding extends ViewDataBinding {

  @NonNull public final ImageView gashImage;
  @NonNull public final AppbarBinding appbarLayout;
  @NonNull public final Button confirmButton;

  protected TimeConfirmBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView gashImage, AppbarBinding appbarLayout, Button confirmButton, TextView tvhead1,
      TextView tvhead2, TextView tvhead3, TextView tvhead4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gashImage = gashImage;
    this.appbarLayout = appbarLayout;
    setContainedBinding(this.appbarLayout);
    this.confirmButton = confirmButton;
  }
}
