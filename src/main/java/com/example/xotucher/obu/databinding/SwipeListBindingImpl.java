/*
 * Binds a swipe list layout whose root is the SwipeRefreshLayout itself. The id table maps two
 * views to slots 1 and 2, and slot 0, the root, becomes refreshLayout. The constructor clears the
 * root's tag through that field, attaches this binding to the root and schedules a first rebind. A
 * single dirty flag tracks whether a rebind is pending.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.R;

public class SwipeListBindingImpl extends SwipeListBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are no included layouts, so mapBindings receives null.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.multiStateView, 1);
    sViewsWithIds.put(R.id.recyclerView, 2);
  }

  public SwipeListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root plus the two id-mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private SwipeListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0 goes to refreshLayout, so the root is reached through that field and no separate root
    // field is kept.
    super(bindingComponent, root, 0
        , (me.sora.multistateview.MultiStateView) bindings[1]
        , (android.support.v7.widget.RecyclerView) bindings[2]
        , (android.support.v4.widget.SwipeRefreshLayout) bindings[0]
        );
    // refreshLayout is the root view, so this clears the root's tag before setRootTag stores this
    // binding there.
    this.refreshLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // With no local fields, 0x1 is the only flag bit.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
