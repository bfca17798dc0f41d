/*
 * Holds the plate-entry screen's views: a confirm button, a checkbox, the nested app bar binding,
 * the plate InputView and a status image. The constructor stores each view once and registers the
 * app bar binding as contained, so the nested binding follows this one.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.parkingwang.keyboard.view.InputView;

public abstract class PlateInputBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final CheckBox energyCheckBox;

  @NonNull
  public final AppbarBinding appbar;

  @NonNull
  public final InputView inputView;

  @NonNull
  public final ImageView statusImage;

  /**
   * The appbar parameter is the third one, so a subclass must pass the included binding there and
   * not a plain view.
   */
  protected PlateInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, CheckBox energyCheckBox, AppbarBinding appbar, InputView inputView,
      ImageView statusImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.energyCheckBox = energyCheckBox;
    this.appbar = appbar;
    // The contained-binding link is made only after the field is set, because the call reads the
    // field.
    setContainedBinding(this.appbar);
    this.inputView = inputView;
    this.statusImage = statusImage;
  }
}
