/*
 * Holds a list screen's views: the nested app bar binding, a multi-state container and a recycler
 * view. The constructor assigns each one once and links the app bar binding to this one.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.sora.multistateview.MultiStateView;

public abstract class MultiStateBinding extends ViewDataBinding {
  @NonNull
  public final AppbarBinding appbar;

  @NonNull
  public final MultiStateView multiStateView;

  @NonNull
  public final RecyclerView recyclerView;

  protected MultiStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarBinding appbar, MultiStateView multiStateView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    // This call takes the field, so it must come after the assignment. Registering the app bar as
    // a contained binding lets ViewDataBinding pass this binding's lifecycle state on to the
    // nested binding.
    setContainedBinding(this.appbar);
    this.multiStateView = multiStateView;
    this.recyclerView = recyclerView;
  }
}
