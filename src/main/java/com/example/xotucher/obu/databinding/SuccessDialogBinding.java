/*
 * Binds the success dialog layout. mapBindings fills four slots: the close layout, success layout
 * and confirm button are handed to SuccessBaseBinding, and the LinearLayout root in slot 0 is kept
 * here. Nothing is data-bound, so the rebind cycle only sets and clears mDirtyFlags.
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

import com.example.xotucher.obu.R;

public class SuccessDialogBinding extends SuccessBaseBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close, 1);
        sViewsWithIds.put(R.id.sucesss, 2);
        sViewsWithIds.put(R.id.confirm, 3);
    }

    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags;

    public SuccessDialogBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SuccessDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 (confirm) is passed before slot 2 (the success layout) to follow the base
        // constructor's parameter order.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[1]
                , (Button) bindings[3]
                , (LinearLayout) bindings[2]
        );
        this.mDirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough, since nothing else is tracked. requestRebind then schedules a
            // pass whose executeBindings sets the flag back to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
