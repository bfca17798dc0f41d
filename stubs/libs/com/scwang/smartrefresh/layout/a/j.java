package com.scwang.smartrefresh.layout.a;

/**
 * Stands in for SmartRefreshLayout 1.x's api.RefreshLayout (here named j, as its callers name
 * it): b(boolean) = setEnableNestedScroll.
 */
public interface j {
    j b(boolean enabled);
}
