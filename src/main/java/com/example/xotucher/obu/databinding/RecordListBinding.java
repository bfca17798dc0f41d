/*
 * Holds a record list screen's views: a text view, an email row, a multi-state container, a
 * recycler view and a SmartRefreshLayout. The constructor assigns each field once from its
 * argument. There is no nested binding, so no contained-binding link is set up.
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

public abstract class RecordListBinding extends ViewDataBinding {
  @NonNull
  public final VectorCompatTextView carNumText;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final MultiStateView multiStateView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Arguments bind by position. The subclass passes recyclerView before refreshLayout even though
   * their slots run 5 then 4, so the order here decides which view each field gets.
   */
  protected RecordListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VectorCompatTextView carNumText, LinearLayout emailLayout, MultiStateView multiStateView,
      RecyclerView recyclerView, SmartRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.carNumText = carNumText;
    this.emailLayout = emailLayout;
    this.multiStateView = multiStateView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }
}
