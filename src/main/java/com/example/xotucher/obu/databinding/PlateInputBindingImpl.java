/*
 * Attaches the plate-entry binding to an inflated layout and drives the included app bar with it.
 * The static tables place the app bar include in slot 1 and four id-mapped views in slots 2
 * through 5. The constructor casts these slots into the base fields and schedules a first rebind.
 * Every invalidate, pending check or execution on this binding is passed on to the app bar
 * binding.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.R;

public class PlateInputBindingImpl extends PlateInputBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Six slots: the root, the app bar include and four id-mapped views.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    // The include sits directly under the root (index 0), and its binding lands in slot 1.
    sIncludes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] {R.layout.item_appbar_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.status, 2);
    sViewsWithIds.put(R.id.input_view, 3);
    sViewsWithIds.put(R.id.energy, 4);
    sViewsWithIds.put(R.id.confirm, 5);
  }

  // views
  @NonNull
  private final CoordinatorLayout rootLayout;

  public PlateInputBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The slot count of 6 matches the IncludedLayouts size, so both tables describe one array.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  /**
   * The arguments are cast in the base parameter order, not slot order. confirmButton comes from
   * slot 5 (R.id.confirm), and statusImage comes from slot 2 (R.id.status).
   */
  private PlateInputBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 1 because of the app bar, which is why invalidateAll() uses 0x2.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[5]
        , (android.widget.CheckBox) bindings[4]
        , (AppbarBinding) bindings[1]
        , (com.parkingwang.keyboard.view.InputView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        );
    // The root at slot 0 is a CoordinatorLayout, and the cast fails if the layout root becomes
    // another type.
    this.rootLayout = (CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // After construction, invalidateAll() replaces the all-ones initial flags with 0x2.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The flag is written under the lock, so hasPendingBindings sees it immediately.
        mDirtyFlags = 0x2L;
    }
    // Invalidating the app bar as well means a single invalidateAll refreshes both layouts.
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
    // This returns true whenever the nested app bar still has pending work, even if this binding's
    // flags are clear.
    if (appbar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // The app bar's pending bindings are executed as part of this pass, after this binding's flags
    // are cleared.
    executeBindingsOn(appbar);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
