/*
 * Binds the register-confirm layout, whose CoordinatorLayout root includes the shared app bar
 * layout. mapBindings fills 11 slots: the root in 0, the included app bar's own binding in 1, and
 * views by id in 2 to 10. The private constructor hands slots 1 to 10 to
 * ActivityRegisterConfirmBinding and keeps the root itself. Each dirty-state method also reaches
 * appBar, so invalidating, checking or executing this binding covers the included one too.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xotucher.obu.R;
import com.gs.keyboard.SecurityEditText;

public class ActivityRegisterConfirmBindingImpl extends ActivityRegisterConfirmBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    @NonNull
    private final CoordinatorLayout mainLayout;

    static {
        // Declares that the root in slot 0 includes item_appbar_layout, whose binding is stored in
        // slot 1. The size 11 matches the slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] { R.layout.item_appbar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login, 2);
        sViewsWithIds.put(R.id.textLayout, 3);
        sViewsWithIds.put(R.id.login_password, 4);
        sViewsWithIds.put(R.id.textLayoutRe, 5);
        sViewsWithIds.put(R.id.login_password_re, 6);
        sViewsWithIds.put(R.id.confirm, 7);
        sViewsWithIds.put(R.id.agree_layout, 8);
        sViewsWithIds.put(R.id.isAgree, 9);
        sViewsWithIds.put(R.id.agreeMent, 10);
    }
    public ActivityRegisterConfirmBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterConfirmBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1 here. bindings[1] arrives as an AppbarBinding rather than a
        // plain view because of the include set up in the static block.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[8]
                , (TextView) bindings[10]
                , (Button) bindings[7]
                , (AppbarBinding) bindings[1]
                , (CheckBox) bindings[9]
                , (TextView) bindings[2]
                , (SecurityEditText) bindings[4]
                , (SecurityEditText) bindings[6]
                , (TextInputLayout) bindings[3]
                , (TextInputLayout) bindings[5]
        );
        this.mDirtyFlags = -1;
        this.mainLayout = (CoordinatorLayout) bindings[0];
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // Runs the app bar's pending bindings immediately, after this binding's flag is cleared,
        // so both are current when this method returns.
        ViewDataBinding.executeBindingsOn(appBar);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding's own flag is zero. The app bar is checked outside the
        // lock, so a rebind pending only in the included layout still reports true.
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
