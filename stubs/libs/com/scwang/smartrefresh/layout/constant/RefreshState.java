package com.scwang.smartrefresh.layout.constant;

/**
 * Stands in for SmartRefreshLayout 1.x's constant.RefreshState; its callers read isHeader
 * (the state belongs to the pull-down refresh, not to load-more).
 */
public enum RefreshState {
    None(false),
    PullDownToRefresh(true),
    PullUpToLoad(false),
    Refreshing(true),
    Loading(false);

    public final boolean isHeader;

    RefreshState(boolean isHeader) {
        this.isHeader = isHeader;
    }
}
