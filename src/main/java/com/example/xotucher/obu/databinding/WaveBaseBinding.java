/*
 * Holds typed references to a screen's connect button, four text views, WaterRippleView and nested
 * app bar binding; a subclass locates the views and calls the protected constructor, which
 * forwards the component, root and local field count to ViewDataBinding, stores the views in final
 * fields and registers the app bar as contained.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xotucher.obu.view.TextViewDrawable;
import com.example.xotucher.obu.view.WaterRippleView;

public abstract class WaveBaseBinding extends ViewDataBinding {

  @NonNull public final Button connectButton;
  @NonNull public final TextView firstText;
  @NonNull public final TextView fourText;
  @NonNull public final AppbarBinding appbarLayout;
  @NonNull public final TextView secondText;
  @NonNull public final TextView threeText;
  @NonNull public final WaterRippleView waveView;

  protected WaveBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, Button connectButton,
      TextView firstText, TextView fourText, AppbarBinding appbarLayout, TextView secondText,
      ImageView statusImage, TextView threeText, TextViewDrawable tipText,
      WaterRippleView waveView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectButton = connectButton;
    this.firstText = firstText;
    this.fourText = fourText;
    this.appbarLayout = appbarLayout;
    setContainedBinding(this.appbarLayout);
    this.secondText = secondText;
    this.threeText = threeText;
    this.waveView = waveView;
  }
}
