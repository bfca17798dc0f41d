/*
 * Binds the email dialog layout. mapBindings fills four slots: the close layout, confirm button
 * and email field go to EmailBaseBinding, and the LinearLayout root in slot 0 is held here.
 * Nothing is data-bound, so mDirtyFlags only records whether a rebind has been requested and has
 * not yet run.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.xotucher.obu.R;

public class EmailDialogBinding extends EmailBaseBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot order need not match the superclass order. Email is slot 2 but is passed third, and
        // confirm is slot 3 but is passed second.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close, 1);
        sViewsWithIds.put(R.id.email, 2);
        sViewsWithIds.put(R.id.confirm, 3);
    }

    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags;

    public EmailDialogBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 4 is the root plus the three mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EmailDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The close layout in slot 1 is passed as the base class's closeLayout.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[1]
                , (Button) bindings[3]
                , (EditText) bindings[2]
        );
        this.mDirtyFlags = -1;
        // The real LinearLayout root is kept separately from the base closeLayout field.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Resets the flag; nothing else is bound in this layout.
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

    /**
     * Sets the single dirty bit before requestRebind, so hasPendingBindings reports true until the
     * scheduled pass runs executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
