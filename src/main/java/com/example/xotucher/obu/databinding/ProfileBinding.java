/*
 * Binds the profile screen, which includes the app bar layout as a nested binding. The constructor
 * maps the root, the include and fourteen id-tagged views, passes them to ProfileBaseBinding and
 * tags the root. invalidateAll, hasPendingBindings and executeBindings each act on dirtyFlags and
 * then on the app bar, so the two rebind together.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.view.TextViewDrawable;

public class ProfileBinding extends ProfileBaseBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includes;
  @Nullable private static final SparseIntArray viewIdMap;
  static {
    includes = new ViewDataBinding.IncludedLayouts(16);
    // Declares one include inside the view at slot 0, stored at slot 1 and inflated from
    // item_appbar_layout, which is why the id map starts at slot 2; the 16 slots are root, include
    // and ids 2 through 15.
    includes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] {R.layout.item_appbar_layout});
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.phone, 2);
    viewIdMap.put(R.id.mayCar, 3);
    viewIdMap.put(R.id.carNum, 4);
    viewIdMap.put(R.id.deitRecord, 5);
    viewIdMap.put(R.id.deibt, 6);
    viewIdMap.put(R.id.modifyPassword, 7);
    viewIdMap.put(R.id.onlineWaiter, 8);
    viewIdMap.put(R.id.waiterDial, 9);
    viewIdMap.put(R.id.waiterPhone, 10);
    viewIdMap.put(R.id.helpCenter, 11);
    viewIdMap.put(R.id.feedBack, 12);
    viewIdMap.put(R.id.aboutUs, 13);
    viewIdMap.put(R.id.logoutAccount, 14);
    viewIdMap.put(R.id.loginOut, 15);
  }

  @NonNull private final CoordinatorLayout rootLayout;
  private long dirtyFlags = -1;

  public ProfileBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includes, viewIdMap));
  }

  private ProfileBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1, (RelativeLayout) bindings[13], (TextViewDrawable) bindings[4], (TextViewDrawable) bindings[6], (RelativeLayout) bindings[5], (RelativeLayout) bindings[12], (RelativeLayout) bindings[11], (AppbarBinding) bindings[1], (Button) bindings[15], (Button) bindings[14], (RelativeLayout) bindings[3], (RelativeLayout) bindings[7], (RelativeLayout) bindings[8], (TextViewDrawable) bindings[2], (RelativeLayout) bindings[9], (TextViewDrawable) bindings[10]);
    rootLayout = (CoordinatorLayout) bindings[0];
    rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Uses 2 rather than the 1 of the layouts without an include; any nonzero value still makes
      // hasPendingBindings return true.
      dirtyFlags = 2;
    }
    // Invalidates the nested app bar too, so its bindings are redone on the same rebind instead of
    // staying stale.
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
    // Pending work in the nested binding counts as pending here, so a caller waiting on this
    // binding also waits for the app bar.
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
    // Runs the app bar's pending bindings after this binding's own flags are cleared.
    ViewDataBinding.executeBindingsOn(appbarLayout);
  }
}
