/*
 * Binds the dialog activity layout. The public constructor walks the inflated view tree once with
 * mapBindings, which fills a 20-slot array with the root in slot 0 and each id from sViewsWithIds
 * in its own slot. The private constructor then casts those slots into the view fields of
 * ActivityDialogBinding. Nothing is data-bound, so the only state is mDirtyFlags: invalidateAll
 * sets it, hasPendingBindings reads it and executeBindings clears it, each under the instance
 * lock.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.example.xotucher.obu.R;

import me.sora.multistateview.MultiStateView;

public class ActivityDialogBindingImpl extends ActivityDialogBinding {

    /**
     * Null because the layout has no include tags, so mapBindings creates no child bindings.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. For example, R.id.close goes to
        // slot 1, so the constructor reads it back as the ImageView in bindings[1]. Slots run from
        // 1 to 19, and slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close, 1);
        sViewsWithIds.put(R.id.mainLayout, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.swicher, 4);
        sViewsWithIds.put(R.id.resultStatus, 5);
        sViewsWithIds.put(R.id.caseNum, 6);
        sViewsWithIds.put(R.id.manual, 7);
        sViewsWithIds.put(R.id.connect_status, 8);
        sViewsWithIds.put(R.id.multiStateView, 9);
        sViewsWithIds.put(R.id.recyclerView, 10);
        sViewsWithIds.put(R.id.search_no, 11);
        sViewsWithIds.put(R.id.connect_status_multi, 12);
        sViewsWithIds.put(R.id.tryAgain_multi, 13);
        sViewsWithIds.put(R.id.statusBar, 14);
        sViewsWithIds.put(R.id.loading_layout, 15);
        sViewsWithIds.put(R.id.loading, 16);
        sViewsWithIds.put(R.id.loadingText, 17);
        sViewsWithIds.put(R.id.tryAgain, 18);
        sViewsWithIds.put(R.id.connect_fail, 19);
    }

    private long mDirtyFlags;
    public ActivityDialogBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 20 must be one more than the highest slot in sViewsWithIds, or mapBindings
        // would index past the array it allocates.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero is the local field count. Each cast must match both the view type in the layout and
        // the superclass parameter order, and slot 0 arrives as the root RelativeLayout.
        super(bindingComponent, root, 0
                , (TextView) bindings[6]
                , (ImageView) bindings[1]
                , (TextView) bindings[19]
                , (ImageView) bindings[8]
                , (ImageView) bindings[12]
                , (RelativeLayout) bindings[0]
                , (ProgressBar) bindings[16]
                , (LinearLayout) bindings[15]
                , (TextView) bindings[17]
                , (LinearLayout) bindings[2]
                , (TextView) bindings[7]
                , (MultiStateView) bindings[9]
                , (RecyclerView) bindings[10]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[11]
                , (LinearLayout) bindings[14]
                , (ViewSwitcher) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[18]
                , (Button) bindings[13]
        );
        // -1 sets every bit, but invalidateAll at the end of the constructor replaces it with 0x1,
        // so a new binding starts with one pending rebind.
        this.mDirtyFlags = -1;
        // rootLayout is the root slot that the superclass received, and its tag is cleared so
        // the view is no longer read as a binding marker.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole rebind, since nothing else is bound. After this,
        // hasPendingBindings returns false until invalidateAll runs again.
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
            // Sets the single dirty bit; requestRebind then schedules a pass that calls
            // executeBindings, which resets it to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
