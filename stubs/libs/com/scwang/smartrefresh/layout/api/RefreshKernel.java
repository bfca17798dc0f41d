package com.scwang.smartrefresh.layout.api;

/**
 * Stands in for SmartRefreshLayout 1.x's api.RefreshKernel.
 */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
