/*
 * Connects the web page binding to its inflated layout and keeps the included app bar in step with
 * it. The static tables put the app bar include in slot 1 and the LinearLayout and WebView in
 * slots 2 and 3. The constructor casts those slots into the base class. Each invalidate, pending
 * check and execution acts on this binding's flag and then on the app bar binding.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.R;

public class WebViewBindingImpl extends WebViewBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Four slots: the root, the app bar include, father and webView.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] {R.layout.item_appbar_layout});
    sViewsWithIds = new SparseIntArray();
    // father is given a slot even though the base class stores no field for it.
    sViewsWithIds.put(R.id.father, 2);
    sViewsWithIds.put(R.id.webView, 3);
  }

  // views
  @NonNull
  private final CoordinatorLayout rootLayout;

  public WebViewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The slot count of 4 matches the IncludedLayouts size above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private WebViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 1 for the app bar, so invalidateAll() sets 0x2.
    super(bindingComponent, root, 1
        , (android.widget.LinearLayout) bindings[2]
        , (AppbarBinding) bindings[1]
        , (android.webkit.WebView) bindings[3]
        );
    // Slot 0 is the CoordinatorLayout root, whose tag is reset before this binding is attached.
    this.rootLayout = (CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The flag is set under the lock before the app bar is invalidated.
        mDirtyFlags = 0x2L;
    }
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
    // Pending work in the app bar alone makes this return true.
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
    // The app bar's pending bindings run within this pass, after this binding's flags are cleared.
    executeBindingsOn(appbar);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
