/*
 * Holds typed references to a profile screen's rows, buttons and text views, plus the nested app
 * bar binding. A subclass locates the views and calls the protected constructor. The constructor
 * forwards the component, root and local field count to ViewDataBinding and stores each view in a
 * final field.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.xotucher.obu.view.TextViewDrawable;

public abstract class ProfileBaseBinding extends ViewDataBinding {

  @NonNull public final RelativeLayout aboutUsLayout;
  @NonNull public final TextViewDrawable carNumText;
  @NonNull public final RelativeLayout deitRecordLayout;
  @NonNull public final RelativeLayout feedBackLayout;
  @NonNull public final RelativeLayout helpCenterLayout;
  @NonNull public final AppbarBinding appbarLayout;
  @NonNull public final Button loginOutButton;
  @NonNull public final Button logoutAccountButton;
  @NonNull public final RelativeLayout mayCarLayout;
  @NonNull public final RelativeLayout modifyPasswordLayout;
  @NonNull public final RelativeLayout onlineWaiterLayout;
  @NonNull public final TextViewDrawable phoneText;
  @NonNull public final RelativeLayout waiterDialLayout;
  @NonNull public final TextViewDrawable waiterPhoneText;

  /**
   * The parameter order is fixed: ProfileBinding must pass each slot of its bindings array in
   * exactly this order. A mismatch either fails a cast or stores the wrong view of a matching type
   * in a field.
   */
  protected ProfileBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout aboutUsLayout, TextViewDrawable carNumText, TextViewDrawable deibt,
      RelativeLayout deitRecordLayout, RelativeLayout feedBackLayout,
      RelativeLayout helpCenterLayout, AppbarBinding appbarLayout, Button loginOutButton,
      Button logoutAccountButton, RelativeLayout mayCarLayout,
      RelativeLayout modifyPasswordLayout, RelativeLayout onlineWaiterLayout,
      TextViewDrawable phoneText, RelativeLayout waiterDialLayout,
      TextViewDrawable waiterPhoneText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutUsLayout = aboutUsLayout;
    this.carNumText = carNumText;
    this.deitRecordLayout = deitRecordLayout;
    this.feedBackLayout = feedBackLayout;
    this.helpCenterLayout = helpCenterLayout;
    this.appbarLayout = appbarLayout;
    // Registers the app bar as a contained binding once the field holds it, so the nested binding
    // knows its parent.
    setContainedBinding(this.appbarLayout);
    this.loginOutButton = loginOutButton;
    this.logoutAccountButton = logoutAccountButton;
    this.mayCarLayout = mayCarLayout;
    this.modifyPasswordLayout = modifyPasswordLayout;
    this.onlineWaiterLayout = onlineWaiterLayout;
    this.phoneText = phoneText;
    this.waiterDialLayout = waiterDialLayout;
    this.waiterPhoneText = waiterPhoneText;
  }
}
