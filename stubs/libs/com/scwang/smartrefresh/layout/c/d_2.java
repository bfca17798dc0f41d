package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

/**
 * Stands in for SmartRefreshLayout 1.x's listener.OnRefreshListener (here named d_2, as its
 * callers name it).
 */
public interface d_2 {
    void onRefresh(j refreshLayout);
}
