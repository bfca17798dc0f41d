/*
 * Binds a small counter layout. The constructor locates the root and three id-tagged views in one
 * pass, hands them to DialogBaseBinding, tags the root with this binding and asks for a first
 * rebind. The dirtyFlags field drives the cycle: invalidateAll sets it, hasPendingBindings reports
 * it and executeBindings clears it.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xotucher.obu.R;

public class CounterBinding extends DialogBaseBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Maps each view id to a slot in the bindings array; slot 0 is left for the root, so counter,
   * bottom and loginIn land in slots 1, 2 and 3.
   */
  @Nullable private static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.counter, 1);
    viewIdMap.put(R.id.bottom, 2);
    viewIdMap.put(R.id.loginIn, 3);
  }

  private long dirtyFlags = -1;

  public CounterBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIdMap));
  }

  private CounterBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (LinearLayout) bindings[2], (TextView) bindings[1], (Button) bindings[3], (RelativeLayout) bindings[0]);
    rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
  }
}
