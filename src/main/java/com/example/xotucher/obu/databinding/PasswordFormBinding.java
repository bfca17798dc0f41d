/*
 * Binds a password form screen with a CoordinatorLayout root, an included app bar, two password
 * fields and a confirm button. mapBindings fills seven slots. The private constructor casts slots
 * 1 to 6 into PasswordFormBaseBinding in that class's parameter order and keeps the root itself.
 * The dirty flag is kept in step with the app bar: invalidating, checking and executing this
 * binding each also act on appBar.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import com.example.xotucher.obu.R;
import com.gs.keyboard.SecurityEditText;

public class PasswordFormBinding extends PasswordFormBaseBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    @NonNull
    private final CoordinatorLayout rootLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] { R.layout.item_appbar_layout});
        sViewsWithIds = new SparseIntArray();
        // Slots interleave layouts and inputs: textLayout 2, login_password 3, textLayoutRe 4,
        // login_password_re 5, confirm 6. Slot 1 is left for the app bar include.
        sViewsWithIds.put(R.id.textLayout, 2);
        sViewsWithIds.put(R.id.login_password, 3);
        sViewsWithIds.put(R.id.textLayoutRe, 4);
        sViewsWithIds.put(R.id.login_password_re, 5);
        sViewsWithIds.put(R.id.confirm, 6);
    }
    public PasswordFormBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PasswordFormBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Confirm (slot 6) comes first because the base constructor takes the button first. The
        // inputs in slots 3 and 5 come before the layouts in slots 2 and 4 for the same reason.
        super(bindingComponent, root, 1
                , (Button) bindings[6]
                , (AppbarBinding) bindings[1]
                , (SecurityEditText) bindings[3]
                , (SecurityEditText) bindings[5]
                , (TextInputLayout) bindings[2]
                , (TextInputLayout) bindings[4]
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
        // executeBindingsOn runs the app bar's pending bindings at once, after this binding's own
        // flag is cleared.
        ViewDataBinding.executeBindingsOn(appBar);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock, only when this binding's flag is zero.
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
