package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.CoordinatorLayoutListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DesignUtil;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stands in for SmartRefreshLayout 1.x's SmartRefreshLayout: pull down on the content to refresh,
 * pull up at its end to load more. The scroll checks are those of
 * util.SmartUtil; a CoordinatorLayout content is wired through util.DesignUtil.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private View content;
    private ProgressBar header;
    private TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore;
    private boolean noMoreData;
    private boolean coordinatorRefresh = true;
    private boolean coordinatorLoadMore = true;
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private final int threshold;
    private float downY;
    private boolean dragging;

    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = SmartUtil.dp2px(60f);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
        addView(header, new LayoutParams(threshold, threshold, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.BOTTOM));
        if (content != null) {
            DesignUtil.checkCoordinatorLayout(content, kernel, new CoordinatorLayoutListener() {
                @Override
                public void onCoordinatorUpdate(boolean enableRefresh, boolean enableLoadMore) {
                    coordinatorRefresh = enableRefresh;
                    coordinatorLoadMore = enableLoadMore;
                }
            });
        }
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // Turns load-more on every time. The library turns it on with a listener only when
        // setEnableLoadMore has not been called, so an earlier setEnableLoadMore(false) stays in
        // force there.
        enableLoadMore = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    /** finishRefresh: closes the header; a refreshed list may load more again. */
    public SmartRefreshLayout finishRefresh() {
        noMoreData = false;
        // Closes at once. The library's finishRefresh() closes after a short delay and lets the
        // header show its finish state first.
        if (state.isHeader) {
            reset();
        }
        return this;
    }

    /** finishLoadMore: closes the footer. */
    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading || state == RefreshState.PullUpToLoad) {
            reset();
        }
        return this;
    }

    /** finishLoadMoreWithNoMoreData: closes the footer and stops load-more until a refresh. */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        finishLoadMore();
        return this;
    }

    private void reset() {
        state = RefreshState.None;
        dragging = false;
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private boolean canRefresh(MotionEvent ev) {
        return refreshListener != null && coordinatorRefresh && content != null
                && SmartUtil.canRefresh(content, point(ev));
    }

    private boolean canLoadMore(MotionEvent ev) {
        return loadMoreListener != null && enableLoadMore && !noMoreData && coordinatorLoadMore && content != null
                && SmartUtil.canLoadMore(content, point(ev), true);
    }

    private PointF point(MotionEvent ev) {
        return new PointF(ev.getX() - content.getLeft(), ev.getY() - content.getTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) {
            // While refreshing or loading, this stub takes every touch away from the content. The
            // library leaves the content usable then unless setDisableContentWhenRefresh(true) or
            // setDisableContentWhenLoading(true) is set.
            return true;
        }
        startDrag(ev);
        return dragging;
    }

    private void startDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canRefresh(ev)) {
                    state = RefreshState.PullDownToRefresh;
                    dragging = true;
                } else if (dy < -touchSlop && canLoadMore(ev)) {
                    state = RefreshState.PullUpToLoad;
                    dragging = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            if (state == RefreshState.Refreshing || state == RefreshState.Loading) {
                return true;
            }
            startDrag(ev);
            if (!dragging) {
                // Keeps the gesture when nothing below takes it, so a pull can still start.
                return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
            }
        }
        float offset = (ev.getY() - downY) / 2f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (state == RefreshState.PullDownToRefresh) {
                    offset = Math.max(0, offset);
                    header.setVisibility(offset > 0 ? VISIBLE : GONE);
                } else {
                    offset = Math.min(0, offset);
                    footer.setText("上拉加载更多");
                    footer.setVisibility(offset < 0 ? VISIBLE : GONE);
                }
                content.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.PullDownToRefresh && offset >= threshold) {
                    state = RefreshState.Refreshing;
                    content.setTranslationY(threshold);
                    header.setVisibility(VISIBLE);
                    refreshListener.onRefresh(this);
                } else if (state == RefreshState.PullUpToLoad && -offset >= threshold) {
                    state = RefreshState.Loading;
                    content.setTranslationY(-threshold);
                    footer.setText("正在加载...");
                    footer.setVisibility(VISIBLE);
                    loadMoreListener.onLoadMore(this);
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }
}
