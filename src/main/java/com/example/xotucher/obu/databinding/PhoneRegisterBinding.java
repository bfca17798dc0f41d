/*
 * Binds the phone registration screen: a CoordinatorLayout root with the shared app bar included,
 * plus a login text, phone and code inputs, a get-code text, a policy checkbox and text, and a
 * next button. mapBindings fills nine slots. The private constructor casts slots 1 to 8 into
 * PhoneRegisterBaseBinding and keeps the root itself. Its dirty flag is paired with the app bar's,
 * so invalidateAll, hasPendingBindings and executeBindings each reach both.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.view.ClearWriteEditText;

public class PhoneRegisterBinding extends PhoneRegisterBaseBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    @NonNull
    private final CoordinatorLayout rootLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The app bar include lives in the root at slot 0 and fills slot 1, leaving slots 2 to 8
        // for the seven ids below. The size 9 must match the count passed to mapBindings.
        sIncludes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] { R.layout.item_appbar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login, 2);
        sViewsWithIds.put(R.id.user_phone, 3);
        sViewsWithIds.put(R.id.user_email, 4);
        sViewsWithIds.put(R.id.tv_get_code, 5);
        sViewsWithIds.put(R.id.is_agree_policy, 6);
        sViewsWithIds.put(R.id.tv_policy, 7);
        sViewsWithIds.put(R.id.next, 8);
    }
    public PhoneRegisterBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PhoneRegisterBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base parameter order. For example, slot 5 (tv_get_code) fills
        // getCodeText and slot 7 (tv_policy) fills policyText, and slot 4 and slot 3 fill the code
        // input and the phone input.
        super(bindingComponent, root, 1
                , (AppbarBinding) bindings[1]
                , (CheckBox) bindings[6]
                , (TextView) bindings[2]
                , (Button) bindings[8]
                , (TextView) bindings[5]
                , (TextView) bindings[7]
                , (ClearWriteEditText) bindings[4]
                , (ClearWriteEditText) bindings[3]
        );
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
        // executeBindingsOn runs the app bar's pending bindings immediately, after this binding's
        // flag has been cleared under the lock.
        ViewDataBinding.executeBindingsOn(appBar);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding's own flag is zero; the app bar is queried outside the
        // lock.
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
        appBar.invalidateAll();
        requestRebind();
    }

}
