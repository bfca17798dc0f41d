/*
 * Connects the registration binding to its inflated layout and keeps the included app bar in step
 * with it. The static tables put the app bar include in slot 1 and five id-mapped views in slots 2
 * through 6, which the constructor casts into the base fields. Each invalidate, pending check and
 * execution acts on this binding's flag and then on the app bar binding.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.R;

public class RegisterBindingImpl extends RegisterBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Seven slots: the root, the app bar include and five id-mapped views.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    // item_appbar_layout, included under the root (index 0), has its binding placed in slot 1.
    sIncludes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] {R.layout.item_appbar_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.mytitle, 2);
    sViewsWithIds.put(R.id.textLayout, 3);
    sViewsWithIds.put(R.id.editTextPassword, 4);
    sViewsWithIds.put(R.id.sucesss, 5);
    sViewsWithIds.put(R.id.confirm, 6);
  }

  // views
  @NonNull
  private final CoordinatorLayout rootLayout;

  public RegisterBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // This slot count must equal the IncludedLayouts size of 7 and exceed the largest id index,
    // which is 6.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private RegisterBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 1 is for the app bar, which is why invalidateAll() uses 0x2.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[6]
        , (com.gs.keyboard.SecurityEditText) bindings[4]
        , (AppbarBinding) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[5]
        , (android.support.design.widget.TextInputLayout) bindings[3]
        );
    // Slot 0 is the root CoordinatorLayout, and its tag is reset so that setRootTag can attach
    // this binding.
    this.rootLayout = (CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // After construction, invalidateAll() leaves only 0x2 set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The flag is set under the lock before the app bar is touched, so the pending check
        // already reports true.
        mDirtyFlags = 0x2L;
    }
    // Invalidating the app bar here makes a single call refresh the toolbar layout as well.
    appbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the app bar alone is enough to make this return true.
    if (appbar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // The flags are cleared before the app bar's bindings run, so a later invalidateAll() is not lost.
        mDirtyFlags = 0;
    }
    executeBindingsOn(appbar);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
