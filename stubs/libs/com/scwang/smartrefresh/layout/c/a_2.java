package com.scwang.smartrefresh.layout.c;

/**
 * Stands in for SmartRefreshLayout 1.x's listener.CoordinatorLayoutListener (here named a_2, as
 * its callers name it): a(boolean, boolean) = onCoordinatorUpdate(enableRefresh, enableLoadMore).
 */
public interface a_2 {
    void a(boolean enableRefresh, boolean enableLoadMore);
}
