package com.scwang.smartrefresh.layout.a;

/**
 * Stands in for SmartRefreshLayout 1.x's api.RefreshKernel (here named i, as its callers name
 * it): a() = getRefreshLayout.
 */
public interface i {
    j a();
}
