/*
 * Connects the tabs layout to TabsBinding: the included app bar gets slot 1, the TabLayout slot 2
 * and the ViewPager slot 3, all gathered in one tree walk, and a dirty-flag word reports pending
 * rebinds. Execution clears the flags and flushes the app bar.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class TabsBindingImpl extends TabsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Four slots, with the root at 0 holding the include.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, new String[]{"item_appbar_layout"},new int[]{1},new int[]{com.example.xotucher.obu.R.layout.item_appbar_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.example.xotucher.obu.R.id.tablayout,2);
    sViewsWithIds.put(com.example.xotucher.obu.R.id.viewPager,3);
  }
  // views
  @NonNull
  private final android.support.design.widget.CoordinatorLayout root;

  public TabsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private TabsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Local field count 1 for the app bar binding; casts match the constructor's parameter
      // order.
      super(bindingComponent, root, 1
            , (com.example.xotucher.obu.databinding.AppbarBinding) bindings[1]
            , (android.support.design.widget.TabLayout) bindings[2]
            , (android.support.v4.view.ViewPager) bindings[3]
            );
      this.root = (android.support.design.widget.CoordinatorLayout) bindings[0];
      this.root.setTag(null);
      setRootTag(root);
      invalidateAll();
  }
  /**
   * Holds -1L until the constructor's invalidateAll sets 2L.
   */
  private long mDirtyFlags = -1L;
  @Override
  protected void executeBindings() {
      synchronized(this) {
          mDirtyFlags = 0L;
      }
      // Flushing the app bar here keeps the included binding in step with this one.
      ViewDataBinding.executeBindingsOn(appBar);
  }

  @Override
  public boolean hasPendingBindings() {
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
          // Bit 2L flags invalidate-all above the app bar's local field bit; the app bar is
          // invalidated as well.
          mDirtyFlags = 2L;
      }
      appBar.invalidateAll();
      requestRebind();
  }
}
