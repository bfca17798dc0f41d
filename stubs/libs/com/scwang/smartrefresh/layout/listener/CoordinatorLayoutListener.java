package com.scwang.smartrefresh.layout.listener;

/**
 * Stands in for SmartRefreshLayout 1.x's listener.CoordinatorLayoutListener.
 */
public interface CoordinatorLayoutListener {
    void onCoordinatorUpdate(boolean enableRefresh, boolean enableLoadMore);
}
