/*
 * Binds a screen holding a WaterRippleView and the included app bar. One mapBindings pass fills
 * ten slots. The constructor passes the views to WaveBaseBinding, keeps the root CoordinatorLayout
 * and tags the root. invalidateAll, hasPendingBindings and executeBindings each cover dirtyFlags
 * and then the nested app bar binding, so both rebind on the same pass.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.view.TextViewDrawable;
import com.example.xotucher.obu.view.WaterRippleView;

public class WaveBinding extends WaveBaseBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includes;
  @Nullable private static final SparseIntArray viewIdMap;
  static {
    includes = new ViewDataBinding.IncludedLayouts(10);
    // The include lives in the root at slot 0 and its binding is stored at slot 1, so the view ids
    // start at slot 2.
    includes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] {R.layout.item_appbar_layout});
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.waveView, 2);
    viewIdMap.put(R.id.first, 3);
    viewIdMap.put(R.id.second, 4);
    viewIdMap.put(R.id.three, 5);
    viewIdMap.put(R.id.four, 6);
    viewIdMap.put(R.id.connect, 7);
    viewIdMap.put(R.id.status, 8);
    viewIdMap.put(R.id.tip, 9);
  }

  @NonNull private final CoordinatorLayout rootLayout;
  private long dirtyFlags = -1;

  public WaveBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: the root, the app bar binding, and eight ids running from waveView at slot 2 to
    // tip at slot 9.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewIdMap));
  }

  private WaveBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The connect button comes from slot 7 but is the first view argument, and waveView from slot
    // 2 is the last. Each cast must match the view type in the layout, or construction throws
    // ClassCastException.
    super(bindingComponent, root, 1, (Button) bindings[7], (TextView) bindings[3], (TextView) bindings[6], (AppbarBinding) bindings[1], (TextView) bindings[4], (ImageView) bindings[8], (TextView) bindings[5], (TextViewDrawable) bindings[9], (WaterRippleView) bindings[2]);
    rootLayout = (CoordinatorLayout) bindings[0];
    rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 2;
    }
    // Invalidates the nested app bar as well, so it rebinds on the same pass as this binding.
    appbarLayout.invalidateAll();

    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (appbarLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
    // Runs the app bar's pending bindings after this binding's flags are cleared.
    ViewDataBinding.executeBindingsOn(appbarLayout);
  }

}
