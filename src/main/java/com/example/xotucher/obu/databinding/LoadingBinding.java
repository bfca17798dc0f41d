/*
 * Binds the loading layout. One mapBindings pass collects the root and nine id-tagged views. The
 * constructor passes them in LoadingBaseBinding's parameter order and keeps the root
 * RelativeLayout here. It then tags the root. dirtyFlags runs the cycle: invalidateAll marks work,
 * hasPendingBindings reports it and executeBindings clears it.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xotucher.obu.R;

public class LoadingBinding extends LoadingBaseBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable private static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.close, 1);
    viewIdMap.put(R.id.mainLayout, 2);
    viewIdMap.put(R.id.title, 3);
    viewIdMap.put(R.id.caseNum, 4);
    viewIdMap.put(R.id.manual, 5);
    viewIdMap.put(R.id.connect_status, 6);
    viewIdMap.put(R.id.loading_layout, 7);
    viewIdMap.put(R.id.loading, 8);
    viewIdMap.put(R.id.loadingText, 9);
  }

  @NonNull private final RelativeLayout rootLayout;
  private long dirtyFlags = -1;

  public LoadingBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: slot 0 for the root and slots 1 to 9 for the ids in viewIdMap.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewIdMap));
  }

  private LoadingBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments are reordered from the map to match the parameters; for example caseNum is
    // slot 4 but comes first, and close is slot 1 but comes second.
    super(bindingComponent, root, 0, (TextView) bindings[4], (ImageView) bindings[1], (ImageView) bindings[6], (ProgressBar) bindings[8], (LinearLayout) bindings[7], (TextView) bindings[9], (LinearLayout) bindings[2], (TextView) bindings[5], (TextView) bindings[3]);
    rootLayout = (RelativeLayout) bindings[0];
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
