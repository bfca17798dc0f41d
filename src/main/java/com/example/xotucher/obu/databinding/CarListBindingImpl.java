/*
 * Connects the car list layout to CarListBinding: static tables give the included app bar slot 1
 * and five views with IDs slots 2 to 6, the constructor gathers them in a single tree walk, and a
 * dirty-flag word records whether a rebind is pending. Rebinding clears the flags and flushes only
 * the app bar.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.R;

public class CarListBindingImpl extends CarListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Seven slots in total, slot 0 being the root that holds the include.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(0, new String[]{"item_appbar_layout"},new int[]{1},new int[]{com.example.xotucher.obu.R.layout.item_appbar_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.carNum, 2);
    sViewsWithIds.put(R.id.email, 3);
    sViewsWithIds.put(R.id.multiStateView, 4);
    sViewsWithIds.put(R.id.refreshLayout, 5);
    sViewsWithIds.put(R.id.recyclerView, 6);
  }
  // views
  @NonNull
  private final android.support.design.widget.CoordinatorLayout root;

  public CarListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private CarListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Arguments follow constructor order, so recyclerView takes slot 6 before refreshLayout
      // takes slot 5.
      super(bindingComponent, root, 1
            , (com.example.xotucher.obu.view.VectorCompatTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.example.xotucher.obu.databinding.AppbarBinding) bindings[1]
            , (me.sora.multistateview.MultiStateView) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[6]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[5]
            );
      this.root = (android.support.design.widget.CoordinatorLayout) bindings[0];
      this.root.setTag(null);
      setRootTag(root);
      invalidateAll();
  }
  /**
   * Starts fully set; the constructor's invalidateAll replaces it with 2L right after field
   * initialization.
   */
  private long mDirtyFlags = -1L;
  @Override
  protected void executeBindings() {
      synchronized(this) {
          mDirtyFlags = 0L;
      }
      ViewDataBinding.executeBindingsOn(appBar);
  }

  @Override
  public boolean hasPendingBindings() {
      // Pending if this binding's own flags are nonzero or the included app bar still has work.
      synchronized(this) {
          if (mDirtyFlags != 0) {
              return true;
          }
      }
      if (appBar.hasPendingBindings()) {
          return true;
      }
      return false;
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
          // 2L is the invalidate-all bit, one above the bit for the single local field.
          mDirtyFlags = 2L;
      }
      appBar.invalidateAll();
      requestRebind();
  }
}
