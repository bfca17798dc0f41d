/*
 * Holds typed references to the about screen's row layouts, version text and included app bar
 * binding, each set once in the constructor by a subclass that maps the inflated views and then
 * read directly by callers.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.xotucher.obu.view.TextViewDrawable;

public abstract class AboutBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout cooperateLayout;

  @NonNull
  public final RelativeLayout evaluateLayout;

  @NonNull
  public final AppbarBinding appBar;

  @NonNull
  public final RelativeLayout officialLayout;

  @NonNull
  public final RelativeLayout versionLayout;

  @NonNull
  public final TextViewDrawable versionText;

  @NonNull
  public final RelativeLayout wechatLayout;

  /**
   * Arguments are positional and several share a type, so a swapped pair still compiles.
   */
  protected AboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout cooperateLayout, TextViewDrawable cooperateText, TextViewDrawable deibt,
      RelativeLayout evaluateLayout, TextViewDrawable evaluateText, AppbarBinding appBar,
      RelativeLayout officialLayout, TextViewDrawable phone, RelativeLayout versionLayout,
      TextViewDrawable versionText, RelativeLayout wechatLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cooperateLayout = cooperateLayout;
    this.evaluateLayout = evaluateLayout;
    this.appBar = appBar;
    // Registering the app bar as contained routes its rebind requests through this binding.
    this.setContainedBinding(appBar);
    this.officialLayout = officialLayout;
    this.versionLayout = versionLayout;
    this.versionText = versionText;
    this.wechatLayout = wechatLayout;
  }
}
