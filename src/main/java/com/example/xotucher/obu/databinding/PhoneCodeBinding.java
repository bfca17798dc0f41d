/*
 * Binds a phone code screen whose CoordinatorLayout root includes the shared app bar. mapBindings
 * fills six slots: root 0, app bar binding 1, then user_phone, user_email, tv_get_code and next in
 * 2 to 5. The private constructor passes all but the root to PhoneCodeBaseBinding. Each
 * dirty-state method handles its own flag and then the app bar's.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.view.ClearWriteEditText;

public class PhoneCodeBinding extends PhoneCodeBaseBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    @NonNull
    private final CoordinatorLayout rootLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Registers item_appbar_layout as included in the root at slot 0, with its binding in slot
        // 1. The size 6 equals the slot count given to mapBindings.
        sIncludes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] { R.layout.item_appbar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_phone, 2);
        sViewsWithIds.put(R.id.user_email, 3);
        sViewsWithIds.put(R.id.tv_get_code, 4);
        sViewsWithIds.put(R.id.next, 5);
    }
    public PhoneCodeBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PhoneCodeBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 (user_email) fills codeInput and slot 2 (user_phone) fills phoneInput,
        // following the parameter order of the base class.
        super(bindingComponent, root, 1
                , (AppbarBinding) bindings[1]
                , (Button) bindings[5]
                , (TextView) bindings[4]
                , (ClearWriteEditText) bindings[3]
                , (ClearWriteEditText) bindings[2]
        );
        // Starts with every bit set; invalidateAll at the end of the constructor replaces this
        // with 0x2 and also marks the app bar dirty.
        this.mDirtyFlags = -1;
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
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
            mDirtyFlags = 0x2L;
        }
        // Invalidating the app bar sets its own flag too, so the next rebind refreshes both
        // layouts.
        appBar.invalidateAll();
        requestRebind();
    }

}
