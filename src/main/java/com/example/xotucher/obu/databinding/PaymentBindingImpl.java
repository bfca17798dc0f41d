/*
 * Connects the payment layout to PaymentBinding: static tables assign the included app bar slot 1
 * and twelve views with IDs slots 2 to 13, the constructor collects them in one tree walk and
 * passes them up in parameter order, and a dirty-flag word tracks pending rebinds. Rebinding only
 * clears the flags and flushes the app bar.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.R;

public class PaymentBindingImpl extends PaymentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Fourteen slots: root at 0, app bar at 1, then the twelve IDs below.
    sIncludes = new ViewDataBinding.IncludedLayouts(14);
    sIncludes.setIncludes(0, new String[]{"item_appbar_layout"},new int[]{1},new int[]{com.example.xotucher.obu.R.layout.item_appbar_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.aaa, 2);
    sViewsWithIds.put(R.id.first, 3);
    sViewsWithIds.put(R.id.news, 4);
    sViewsWithIds.put(R.id.balance, 5);
    sViewsWithIds.put(R.id.radio_group, 6);
    sViewsWithIds.put(R.id.rb1, 7);
    sViewsWithIds.put(R.id.rb2, 8);
    sViewsWithIds.put(R.id.rb3, 9);
    sViewsWithIds.put(R.id.money, 10);
    sViewsWithIds.put(R.id.getBalance, 11);
    sViewsWithIds.put(R.id.payAmount, 12);
    sViewsWithIds.put(R.id.payNow, 13);
  }
  // views
  @NonNull
  private final android.support.design.widget.CoordinatorLayout root;

  public PaymentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // mapBindings fills the fourteen-slot array in one pass for the private constructor to cast.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private PaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Casts follow parameter order, not slot order: aaa is slot 2, then balance slot 5 comes
      // before first slot 3, and the three radio buttons are slots 7, 8 and 9.
      super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (com.example.xotucher.obu.databinding.AppbarBinding) bindings[1]
            , (android.widget.EditText) bindings[10]
            , (com.example.xotucher.obu.view.TextViewDrawable) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[13]
            , (android.widget.RadioGroup) bindings[6]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[9]
            );
      this.root = (android.support.design.widget.CoordinatorLayout) bindings[0];
      this.root.setTag(null);
      // The root's layout tag was just cleared; tagging it with this binding lets the binding be
      // looked up from the view.
      setRootTag(root);
      invalidateAll();
  }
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
          // 2L marks invalidate-all, leaving bit 1L for the app bar local field; the app bar is
          // invalidated too and a rebind scheduled.
          mDirtyFlags = 2L;
      }
      appBar.invalidateAll();
      requestRebind();
  }
}
