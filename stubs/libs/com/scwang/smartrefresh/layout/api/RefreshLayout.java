package com.scwang.smartrefresh.layout.api;

/**
 * Stands in for SmartRefreshLayout 1.x's api.RefreshLayout.
 */
public interface RefreshLayout {
    RefreshLayout setEnableNestedScroll(boolean enabled);
}
