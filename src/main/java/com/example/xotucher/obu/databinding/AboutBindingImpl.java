/*
 * Wires the about layout into AboutBinding: a static table maps view IDs and the included app bar
 * to slots, the constructor collects those views in one tree walk and passes them up, and dirty
 * flags track whether a rebind is pending. Rebinding only clears the flags and flushes the app
 * bar, since this layout binds no expressions of its own.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.R;

public class AboutBindingImpl extends AboutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Twelve slots: 0 is the root, 1 the included app bar, 2 to 11 the views with IDs below.
    sIncludes = new ViewDataBinding.IncludedLayouts(12);
    sIncludes.setIncludes(0, new String[]{"item_appbar_layout"},new int[]{1},new int[]{com.example.xotucher.obu.R.layout.item_appbar_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.wechat, 2);
    sViewsWithIds.put(R.id.phone, 3);
    sViewsWithIds.put(R.id.cooperate, 4);
    sViewsWithIds.put(R.id.cooperate_text, 5);
    sViewsWithIds.put(R.id.official, 6);
    sViewsWithIds.put(R.id.deibt, 7);
    sViewsWithIds.put(R.id.evaluate, 8);
    sViewsWithIds.put(R.id.evaluate_text, 9);
    sViewsWithIds.put(R.id.version, 10);
    sViewsWithIds.put(R.id.version_text, 11);
  }
  // views
  @NonNull
  private final android.support.design.widget.CoordinatorLayout root;

  public AboutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // mapBindings walks the tree once and returns the filled slot array that the private
      // constructor casts.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private AboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Cast order follows the parameter list, not slot numbers: bindings[4] comes first, and the
      // app bar is slot 1.
      super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[4]
            , (com.example.xotucher.obu.view.TextViewDrawable) bindings[5]
            , (com.example.xotucher.obu.view.TextViewDrawable) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.example.xotucher.obu.view.TextViewDrawable) bindings[9]
            , (com.example.xotucher.obu.databinding.AppbarBinding) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.example.xotucher.obu.view.TextViewDrawable) bindings[3]
            , (android.widget.RelativeLayout) bindings[10]
            , (com.example.xotucher.obu.view.TextViewDrawable) bindings[11]
            , (android.widget.RelativeLayout) bindings[2]
            );
      this.root = (android.support.design.widget.CoordinatorLayout) bindings[0];
      // Clearing the root's layout tag and then tagging it with this binding lets the view be
      // mapped back to it.
      this.root.setTag(null);
      setRootTag(root);
      invalidateAll();
  }
  /**
   * All bits are set so a rebind counts as pending until the constructor's invalidateAll narrows
   * the value to 2L.
   */
  private long mDirtyFlags = -1L;
  @Override
  protected void executeBindings() {
      synchronized(this) {
          mDirtyFlags = 0L;
      }
      ViewDataBinding.executeBindingsOn(appBar);
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          if (mDirtyFlags != 0) {
              return true;
          }
      }
      if (appBar.hasPendingBindings()) {
          return true;
      }
      return false;
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
          mDirtyFlags = 2L;
      }
      appBar.invalidateAll();
      requestRebind();
  }
}
