/*
 * Attaches the record list binding to an inflated layout whose root is a LinearLayout. The id
 * table maps five views to slots 1 through 5, and the constructor casts them into the base fields
 * before tagging the root and scheduling a first rebind. A single dirty flag records whether a
 * rebind is pending. invalidateAll sets it and executeBindings only clears it, since the layout
 * has no expressions.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.example.xotucher.obu.R;

public class RecordListBindingImpl extends RecordListBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The layout includes no binding layouts, so null is passed to mapBindings.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.carNum, 1);
    sViewsWithIds.put(R.id.email, 2);
    sViewsWithIds.put(R.id.multiStateView, 3);
    sViewsWithIds.put(R.id.refreshLayout, 4);
    // The recycler view's slot is 5, one past refreshLayout's slot 4, so the constructor reads
    // slot 5 before slot 4 to follow the base parameter order.
    sViewsWithIds.put(R.id.recyclerView, 5);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  public RecordListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The slot count of 6 is the root plus five id-mapped views, and it must exceed the largest
    // index, which is 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private RecordListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 0 means invalidateAll() uses the 0x1 bit.
    super(bindingComponent, root, 0
        , (com.example.xotucher.obu.view.VectorCompatTextView) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (me.sora.multistateview.MultiStateView) bindings[3]
        , (android.support.v7.widget.RecyclerView) bindings[5]
        , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[4]
        );
    // Unlike the CoordinatorLayout roots elsewhere, this root is a LinearLayout, and the cast must
    // match the layout's root element.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The one flag bit is 0x1, and any non-zero value makes hasPendingBindings return true.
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
        // With no expressions and no nested binding, clearing the flag completes the pass.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
