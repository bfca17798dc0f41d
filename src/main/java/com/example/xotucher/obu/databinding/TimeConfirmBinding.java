/*
 * Binds the time confirmation screen, which includes the app bar layout. One mapBindings pass
 * fills eight slots. The constructor passes the image, app bar, confirm button and four header
 * text views to TimeConfirmBaseBinding and tags the root. Invalidation, pending checks and
 * rebinding each cover dirtyFlags and then the nested app bar binding.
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

public class TimeConfirmBinding extends TimeConfirmBaseBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includes;
  @Nullable private static final SparseIntArray viewIdMap;
  static {
    includes = new ViewDataBinding.IncludedLayouts(8);
    includes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] {R.layout.item_appbar_layout});
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.tvTimeConfirm, 2);
    viewIdMap.put(R.id.gash, 3);
    viewIdMap.put(R.id.tvhead2, 4);
    viewIdMap.put(R.id.tvhead1, 5);
    viewIdMap.put(R.id.tvhead3, 6);
    viewIdMap.put(R.id.tvhead4, 7);
  }

  @NonNull private final CoordinatorLayout rootLayout;
  private long dirtyFlags = -1;

  public TimeConfirmBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: root at 0, the app bar binding at 1, and the six ids at 2 through 7.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdMap));
  }

  private TimeConfirmBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The confirm button is the view with id tvTimeConfirm in slot 2. The header texts are passed
    // as slots 5, 4, 6 and 7, so tvhead1 through tvhead4 arrive in parameter order.
    super(bindingComponent, root, 1, (ImageView) bindings[3], (AppbarBinding) bindings[1], (Button) bindings[2], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[7]);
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
    ViewDataBinding.executeBindingsOn(appbarLayout);
  }

}
