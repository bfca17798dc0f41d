/*
 * Binds the result screen, which includes the app bar as a nested binding. One mapBindings pass
 * collects the root, the include and seven id-tagged views. The constructor passes them to
 * ResultBaseBinding and tags the root. invalidateAll, hasPendingBindings and executeBindings each
 * also act on the app bar, so both rebind together.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xotucher.obu.R;

public class ResultBinding extends ResultBaseBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includes;
  @Nullable private static final SparseIntArray viewIdMap;
  static {
    includes = new ViewDataBinding.IncludedLayouts(9);
    // The app bar include sits inside slot 0 and is stored at slot 1, leaving slots 2 to 8 for the
    // ids; that gives the 9 slots passed to mapBindings.
    includes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] {R.layout.item_appbar_layout});
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.first, 2);
    viewIdMap.put(R.id.stausImg, 3);
    viewIdMap.put(R.id.title, 4);
    viewIdMap.put(R.id.content, 5);
    viewIdMap.put(R.id.sucesssLayout, 6);
    viewIdMap.put(R.id.successCon, 7);
    viewIdMap.put(R.id.tryAgain, 8);
  }

  @NonNull private final CoordinatorLayout rootLayout;
  private long dirtyFlags = -1;

  public ResultBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewIdMap));
  }

  private ResultBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered to the base constructor's parameters. content is slot 5 but comes first,
    // and the app bar binding comes from slot 1. The success text comes from slot 7 and the
    // success layout from slot 6.
    super(bindingComponent, root, 1, (TextView) bindings[5], (ImageView) bindings[2], (AppbarBinding) bindings[1], (ImageView) bindings[3], (TextView) bindings[7], (LinearLayout) bindings[6], (TextView) bindings[4], (Button) bindings[8]);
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
