/*
 * Connects a LinearLayout root holding close and success layouts to ResultDialogBinding, gathering
 * three slots in one tree walk with no includes, so a rebind only clears the dirty flag.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.R;

public class ResultDialogBindingImpl extends ResultDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.close, 1);
    sViewsWithIds.put(R.id.sucesss, 2);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout root;

  public ResultDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ResultDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Zero local fields; slot 1 goes to closeLayout and slot 2 to the success parameter.
      super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
      this.root = (android.widget.LinearLayout) bindings[0];
      // Clearing the layout tag and then tagging the root with this binding ties the view back to
      // it.
      this.root.setTag(null);
      setRootTag(root);
      invalidateAll();
  }
  /**
   * Begins with every bit set, then invalidateAll in the constructor sets it to 1L, the
   * invalidate-all bit when no local fields exist.
   */
  private long mDirtyFlags = -1L;
  @Override
  protected void executeBindings() {
      synchronized(this) {
          mDirtyFlags = 0L;
      }
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          // Reports pending until executeBindings has reset the flag to zero.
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
