/*
 * Abstract base for list screens. It holds the included app bar binding, a MultiStateView, a
 * RecyclerView and a title text, and this constructor stores them as a subclass passes them in.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.sora.multistateview.MultiStateView;

public abstract class ListBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppbarBinding appBar;

  @NonNull
  public final MultiStateView stateView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  protected ListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarBinding appBar, MultiStateView stateView, RecyclerView recyclerView,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    // Makes this binding the app bar's container, so a rebind requested on the app bar is passed
    // up to this binding.
    setContainedBinding( this.appBar);
    this.stateView = stateView;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }
}
