/*
 * Connects a LinearLayout root with a close layout and a success layout to CloseSuccessBinding.
 * Three slots come from one tree walk; with no includes or expressions, binding work is reduced to
 * clearing a dirty flag.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.R;

public class CloseSuccessBindingImpl extends CloseSuccessBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No included layouts, so only the ID table feeds mapBindings.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.close, 1);
    sViewsWithIds.put(R.id.sucesss, 2);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout root;

  public CloseSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private CloseSuccessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Local field count is 0; bindings[2] goes to the unstored "success" parameter.
      super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
      this.root = (android.widget.LinearLayout) bindings[0];
      this.root.setTag(null);
      setRootTag(root);
      invalidateAll();
  }
  /**
   * With no local fields, 1L is the invalidate-all bit; this initial -1L is overwritten by
   * invalidateAll in the constructor.
   */
  private long mDirtyFlags = -1L;
  @Override
  protected void executeBindings() {
      // Nothing to apply, so executing just marks the binding clean.
      synchronized(this) {
          mDirtyFlags = 0L;
      }
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          // Stays pending until the first execution clears the flag.
          if (mDirtyFlags != 0) {
              return true;
          }
      }
      return false;
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
          mDirtyFlags = 1L;
      }
      requestRebind();
  }
}
