/*
 * Binds a dialog layout. The constructor maps the root and three id-tagged views, passes close,
 * confirm and content to DialogBaseBinding2 and keeps the root LinearLayout itself. It then tags
 * the root and calls invalidateAll, which marks dirtyFlags and requests a rebind that
 * executeBindings clears.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xotucher.obu.R;

public class DialogBinding extends DialogBaseBinding2 {

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable private static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.close, 1);
    viewIdMap.put(R.id.content, 2);
    viewIdMap.put(R.id.confirm, 3);
  }

  @NonNull private final LinearLayout rootLayout;
  /**
   * Starts with every bit set, so pending work is reported even before the constructor's
   * invalidateAll narrows the value to 1.
   */
  private long dirtyFlags = -1;

  public DialogBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIdMap));
  }

  private DialogBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The indexes follow viewIdMap: close is slot 1, content slot 2, confirm slot 3. A different
    // view type at any of these ids makes the cast throw ClassCastException.
    super(bindingComponent, root, 0, (RelativeLayout) bindings[1], (Button) bindings[3], (TextView) bindings[2]);
    rootLayout = (LinearLayout) bindings[0];
    rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
  }
}
