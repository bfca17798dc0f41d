/*
 * When the refresh content is a CoordinatorLayout, turns off nested scrolling on the refresh
 * layout. It also hooks each direct AppBarLayout child so that offset changes reach the listener
 * as two edge flags. Any error during this setup is caught and printed.
 */
package com.scwang.smartrefresh.layout.util;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.listener.CoordinatorLayoutListener;

public class DesignUtil {

    public static void checkCoordinatorLayout(View contentView, RefreshKernel kernel, final CoordinatorLayoutListener listener) {
        try {
            if (contentView instanceof CoordinatorLayout) {
                kernel.getRefreshLayout().setEnableNestedScroll(false);

                wrapperCoordinatorLayout((ViewGroup) contentView, listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Reports the scroll boundaries of every AppBarLayout child whenever its offset changes
    private static void wrapperCoordinatorLayout(ViewGroup parent, final CoordinatorLayoutListener listener) {
        // Only direct children are checked, from last to first.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout)child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // With a total scroll range of 300: offset 0 gives (true, false), fully
                        // expanded; offset -300 gives 300 - 300 = 0, so (false, true), collapsed;
                        // offset -100 gives (false, false).
                        listener.onCoordinatorUpdate(verticalOffset >= 0, appBarLayout.getTotalScrollRange() + verticalOffset <= 0);
                    }
                });
            }
        }
    }

}
