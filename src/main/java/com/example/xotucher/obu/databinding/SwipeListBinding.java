/*
 * Exposes the refresh layout of a swipe list screen as its only view field. The constructor also
 * accepts the multi-state container and the recycler view, but stores neither of them.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.sora.multistateview.MultiStateView;

public abstract class SwipeListBinding extends ViewDataBinding {
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * The first two arguments must still be passed in this order so that the third lands in
   * refreshLayout.
   */
  protected SwipeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MultiStateView multiStateView, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
  }
}
