/*
 * Binds the image-with-counter layout. mapBindings finds the root plus the img, counter and bottom
 * views in one pass. The constructor hands them to ImageCounterBaseBinding, clears the root's
 * plain tag, ties this binding to the root and requests a rebind. executeBindings only resets
 * dirtyFlags.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xotucher.obu.R;

public class ImageCounterBinding extends ImageCounterBaseBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable private static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.img, 1);
    viewIdMap.put(R.id.counter, 2);
    viewIdMap.put(R.id.bottom, 3);
  }

  private long dirtyFlags = -1;

  public ImageCounterBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIdMap));
  }

  private ImageCounterBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (LinearLayout) bindings[3], (TextView) bindings[2], (ImageView) bindings[1], (RelativeLayout) bindings[0]);
    rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The lock makes the write to dirtyFlags visible to a thread that later reads or clears it
    // under the same lock in hasPendingBindings or executeBindings.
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
