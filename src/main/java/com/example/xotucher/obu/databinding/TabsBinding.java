/*
 * Holds final references to the included app bar binding, a TabLayout and a ViewPager, set once
 * through the constructor; the tablayout parameter becomes tabLayout.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class TabsBinding extends ViewDataBinding {
  @NonNull
  public final AppbarBinding appBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  protected TabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarBinding appBar, TabLayout tablayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    // The app bar is registered as contained so its rebinds route through here.
    this.setContainedBinding(appBar);
    this.tabLayout = tablayout;
    this.viewPager = viewPager;
  }
}
