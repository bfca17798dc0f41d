package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

/**
 * Stands in for SmartRefreshLayout 1.x's listener.OnLoadMoreListener (here named b_2, as its
 * callers name it).
 */
public interface b_2 {
    void onLoadMore(j refreshLayout);
}
