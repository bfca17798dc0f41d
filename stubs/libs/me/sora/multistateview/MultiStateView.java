package me.sora.multistateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands in for the me.sora MultiStateView: a container that shows its content (state 0), an
 * error view that retries on a click (1), an empty view with a text (2) or a loading view (3).
 * The content is what the layout puts inside it; the other views are made here.
 */
public class MultiStateView extends FrameLayout {

    private static final int VIEW_STATE_CONTENT = 0;
    private static final int VIEW_STATE_ERROR = 1;
    private static final int VIEW_STATE_EMPTY = 2;
    private static final int VIEW_STATE_LOADING = 3;

    private final TextView errorView;
    private final TextView emptyView;
    private final ProgressBar loadingView;
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText("加载失败，点击重试");
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("暂无数据");
        loadingView = new ProgressBar(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setViewState(viewState);
    }

    public void setViewState(int state) {
        viewState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown;
            if (child == errorView) shown = state == VIEW_STATE_ERROR;
            else if (child == emptyView) shown = state == VIEW_STATE_EMPTY;
            else if (child == loadingView) shown = state == VIEW_STATE_LOADING;
            else shown = state == VIEW_STATE_CONTENT;
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    public void setEmptyText(String text) {
        emptyView.setText(text);
    }

    public void setRetryOnClick(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }
}
