/*
 * Connects the list screen's binding to its inflated views and keeps the included app bar in step
 * with it. The static tables put the app bar include in slot 1 and the two id-mapped views in
 * slots 2 and 3. The constructor casts those slots into the base class fields. Invalidation, the
 * pending check and execution each act on this binding's flag first and then on the app bar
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

public class MultiStateBindingImpl extends MultiStateBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The size 4 covers the root, the app bar include, multiStateView and recyclerView.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // Under the root (index 0), item_appbar_layout is bound into slot 1, so mapBindings creates
    // its binding there and does not store a plain view.
    sIncludes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] {R.layout.item_appbar_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.multiStateView, 2);
    sViewsWithIds.put(R.id.recyclerView, 3);
  }

  // views
  @NonNull
  private final CoordinatorLayout rootLayout;

  public MultiStateBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The slot count passed here must equal the IncludedLayouts size above, because both describe
    // the same array.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private MultiStateBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 1 is for the app bar, so invalidateAll() sets 0x2.
    super(bindingComponent, root, 1
        , (AppbarBinding) bindings[1]
        , (me.sora.multistateview.MultiStateView) bindings[2]
        , (android.support.v7.widget.RecyclerView) bindings[3]
        );
    // Slot 0 is the root. Clearing its tag and calling setRootTag leaves this binding as the
    // root's tag.
    this.rootLayout = (CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The flag is set under the lock before the child is invalidated, so a concurrent
        // hasPendingBindings already reports pending work.
        mDirtyFlags = 0x2L;
    }
    // Invalidating the app bar here means one call on this binding also marks the toolbar layout
    // for a full rebind.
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
    // A pending rebind in the app bar alone is enough to report true, even when this binding's own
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
    // Running the app bar's pending bindings inside this pass keeps the nested layout from lagging
    // a frame behind the outer one.
    executeBindingsOn(appbar);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
