package com.scwang.smartrefresh.layout.constant;

/**
 * Stands in for SmartRefreshLayout 1.x's constant.RefreshState; its callers read the field a
 * (isHeader: the state belongs to the pull-down refresh, not to load-more).
 */
public enum RefreshState {
    None(false),
    PullDownToRefresh(true),
    PullUpToLoad(false),
    Refreshing(true),
    Loading(false);

    public final boolean a;

    RefreshState(boolean isHeader) {
        this.a = isHeader;
    }
}
