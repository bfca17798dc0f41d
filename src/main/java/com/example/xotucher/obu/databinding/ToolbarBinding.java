/*
 * Binds a layout whose root is an AppBarLayout holding one toolbar view, which is passed to the
 * AppbarBinding superclass constructor. With nothing bound, the dirty flag starts at -1, is set to
 * 1 by invalidateAll and cleared by executeBindings, and hasPendingBindings reports whether it is
 * nonzero.
 */
package com.example.xotucher.obu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.xotucher.obu.R;

public class ToolbarBinding extends com.example.xotucher.obu.databinding.AppbarBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root AppBarLayout and slot 1 the toolbar, which is why mapBindings gets an
        // array size of 2.
        sViewsWithIds.put(R.id.toolbar, 1);
    }
    // views
    @NonNull
    private final android.support.design.widget.AppBarLayout appBarLayout;
    // dirty flags, all set until the first rebind
    private long mDirtyFlags = -1L;

    public ToolbarBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ToolbarBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view with id toolbar that is not a Toolbar fails this cast with ClassCastException
        // while the binding is built.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.Toolbar) bindings[1]
            );
        this.appBarLayout = (android.support.design.widget.AppBarLayout) bindings[0];
        this.appBarLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
