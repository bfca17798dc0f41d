/*
 * Builds the main-screen binding from an inflated view tree. The static table maps twelve view ids
 * to slots 1 through 12 of the array that ViewDataBinding.mapBindings fills, and slot 0 holds the
 * root. The private constructor casts each slot to its view type, hands the views to the base
 * class, tags the root and schedules a first rebind. The dirty flags are the only mutable state:
 * invalidateAll sets them, hasPendingBindings reads them and executeBindings clears them, with no
 * view expressions evaluated in between.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.R;

public class ActivityMain2BindingImpl extends ActivityMain2Binding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The layout includes no other binding layouts, so mapBindings gets null and fills slots only
    // from the id table.
    sIncludes = null;
    // Each value is a slot index in the bindings array, so indices must be unique and below the
    // slot count given to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.greet, 1);
    sViewsWithIds.put(R.id.settings, 2);
    sViewsWithIds.put(R.id.switchCard, 3);
    sViewsWithIds.put(R.id.balance, 4);
    sViewsWithIds.put(R.id.getBalance, 5);
    sViewsWithIds.put(R.id.recharge, 6);
    sViewsWithIds.put(R.id.charegeQuery, 7);
    sViewsWithIds.put(R.id.order, 8);
    sViewsWithIds.put(R.id.acount, 9);
    sViewsWithIds.put(R.id.heip, 10);
    sViewsWithIds.put(R.id.banner, 11);
    sViewsWithIds.put(R.id.recyclerView, 12);
  }

  // views
  @NonNull
  private final CoordinatorLayout rootLayout;

  public ActivityMain2BindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The slot count of 13 is the root plus twelve id-mapped views. It must be at least one more
    // than the largest index in sViewsWithIds, which is 12.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActivityMain2BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are not in parameter order. For example, accountText takes slot 9 (R.id.acount) while
    // the next parameter, balanceText, takes slot 4 (R.id.balance). Each cast must match the real
    // view type at that slot, or it throws ClassCastException.
    super(bindingComponent, root, 0
        , (com.example.xotucher.obu.view.VectorCompatTextView) bindings[9]
        , (android.widget.TextView) bindings[4]
        , (com.zhouwei.mzbanner.MZBannerView) bindings[11]
        , (com.example.xotucher.obu.view.VectorCompatTextView) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (com.example.xotucher.obu.view.VectorCompatTextView) bindings[10]
        , (com.example.xotucher.obu.view.VectorCompatTextView) bindings[8]
        , (android.support.v7.widget.CardView) bindings[6]
        , (android.support.v7.widget.RecyclerView) bindings[12]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // Slot 0 is always the layout root, and here it is a CoordinatorLayout. If the layout's root
    // element changes type, this cast fails.
    this.rootLayout = (CoordinatorLayout) bindings[0];
    // The root's tag is cleared first, and setRootTag then stores this binding on the root view,
    // so the binding can later be found from that view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // invalidateAll() sets the flags to 0x1, replacing the all-ones value the field starts with.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // With no local fields, the only flag bit in use is 0x1, and any non-zero value means a
        // rebind is pending.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // The read is synchronized on the same monitor as the writes, so it sees the latest value set
    // by invalidateAll or executeBindings.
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
        // The layout has no expressions or child bindings, so clearing the flag is the whole
        // binding pass.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
