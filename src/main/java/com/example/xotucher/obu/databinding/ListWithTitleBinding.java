/*
 * Binds a titled list screen whose CoordinatorLayout root includes the shared app bar. mapBindings
 * fills five slots: the app bar binding in 1, and the state view, title and list in 2 to 4. These
 * go to ListBaseBinding, while the root stays here. Its dirty-state methods pair its own flag with
 * appBar: invalidateAll invalidates both, hasPendingBindings is true if either is dirty, and
 * executeBindings runs the app bar's bindings after clearing its own.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.example.xotucher.obu.R;

import me.sora.multistateview.MultiStateView;

public class ListWithTitleBinding extends ListBaseBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    @NonNull
    private final CoordinatorLayout rootLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The include sits under the root at slot 0 and its binding is stored at slot 1, which is
        // why bindings[1] is cast to AppbarBinding.
        sIncludes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] { R.layout.item_appbar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.multiStateView, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
    }
    public ListWithTitleBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListWithTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The title is slot 3 and the list is slot 4, but the superclass takes the list before the
        // title, so the two casts cross over.
        super(bindingComponent, root, 1
                , (AppbarBinding) bindings[1]
                , (MultiStateView) bindings[2]
                , (RecyclerView) bindings[4]
                , (TextView) bindings[3]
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
            // Any nonzero value makes hasPendingBindings return true; the app bar is invalidated
            // next so both layouts rebind.
            mDirtyFlags = 0x2L;
        }
        appBar.invalidateAll();
        requestRebind();
    }

}
