/*
 * Holds typed references to the car list screen: a VectorCompatTextView for carNum, an email
 * layout, the included app bar, and a RecyclerView inside a SmartRefreshLayout and MultiStateView,
 * all set once through the constructor.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.example.xotucher.obu.view.VectorCompatTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.sora.multistateview.MultiStateView;

public abstract class CarListBinding extends ViewDataBinding {
  @NonNull
  public final VectorCompatTextView carNumText;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final AppbarBinding appBar;

  @NonNull
  public final MultiStateView multiStateView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Parameter names differ from the fields: carNum goes to carNumText and email to emailLayout.
   */
  protected CarListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VectorCompatTextView carNum, LinearLayout email, AppbarBinding appBar,
      MultiStateView multiStateView, RecyclerView recyclerView, SmartRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.carNumText = carNum;
    this.emailLayout = email;
    this.appBar = appBar;
    // The app bar is registered as contained so its rebinds run through this binding.
    this.setContainedBinding(appBar);
    this.multiStateView = multiStateView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }
}
