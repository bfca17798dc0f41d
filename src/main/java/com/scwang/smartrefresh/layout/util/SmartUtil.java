/*
 * Helpers for a pull-to-refresh layout: dp/px conversion, scrolling and flinging of common
 * scrollable views that depends on the Android version, and checks of whether the content can
 * scroll further. canRefresh and canLoadMore recurse from a view into the visible child under the
 * touch point. They shift the point into child coordinates with isTransformedTouchPointInView and
 * restore it after each call. The class is also an Interpolator with a viscous-fluid easing curve,
 * scaled so that input 1 gives 1.
 */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

public class SmartUtil implements Interpolator {

    public static float px2dp(int px) {
        // With density 2.75, 28 px gives about 10.18 dp.
        return px / density;
    }
    public static int dp2px(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }
    /**
     * Taken from the system resources once, when the class loads.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;
    public static void scrollListBy(@NonNull AbsListView listView, int dy) {
        //noinspection all
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //noinspection all
            listView.scrollListBy(dy);
        } else {
            // Before KitKat a ListView is moved by shifting its first visible child: a top of -20
            // and dy 30 become setSelectionFromTop(index, -50), moving the content up 30 px.
            if (listView instanceof ListView) {
                int index = listView.getFirstVisiblePosition();
                if (index == -1) {
                    //if there is no visible views
                    return;
                }
                View v = listView.getChildAt(0);
                if (v == null) {
                    return;
                }
                int top = v.getTop();
                top -= dy;

                ((ListView)listView).setSelectionFromTop(index, top);
            } else {
                // Other list types scroll with a duration of 0.
                listView.smoothScrollBy(dy, 0);
            }
        }
    }

    public static boolean isContentView(View view) {
        return isScrollableView(view) || view instanceof ViewPager || view instanceof NestedScrollingParent;
    }
    public static boolean canScrollVertically(@NonNull View view, int direction) {
        // Before Ice Cream Sandwich scrollability is worked out by hand; a positive direction
        // means downward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                final int childCount = absListView.getChildCount();
                if (direction > 0) {
                    return childCount > 0 && (absListView.getLastVisiblePosition() < childCount - 1 || absListView.getChildAt(childCount - 1).getBottom() > view.getPaddingBottom());
                }
                return childCount > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < view.getPaddingTop());
            } else {
                final int offset = view.getScrollY();
                if (direction > 0) {
                    // With a range of 0, a plain view never counts as scrollable downward and
                    // counts as scrollable upward only while scrollY is above 0.
                    final int range = 0;
                    return offset < range;
                }
                final int range = 0;
                return offset > range;
            }
        }
        return view.canScrollVertically(direction);
    }
    public static boolean canRefresh(@NonNull View view, PointF point) {
        // Refresh is blocked as soon as a visible view can still scroll up.
        if (canScrollVertically(view, -1) && view.getVisibility() == View.VISIBLE) {
            return false;
        } else if (view instanceof ViewGroup && point != null) {
            ViewGroup parent = ((ViewGroup) view);
            int count = parent.getChildCount();
            View child;
            PointF p = new PointF();
            while (count > 0) {
                // Children are checked from last to first, so the child drawn on top under the
                // point is the one examined.
                child = parent.getChildAt(count - 1);
                if (isTransformedTouchPointInView(parent, child, point.x, point.y, p)) {
                    // A child tagged "fixed" or "fixed-bottom" under the touch point blocks
                    // refresh.
                    if ("fixed".equals(child.getTag()) || "fixed-bottom".equals(child.getTag())) {
                        return false;
                    }
                    // The point is shifted into the child's coordinates for the recursive call and
                    // shifted back afterwards, so the caller's PointF is left unchanged.
                    point.offset(p.x, p.y);
                    boolean canScroll = canRefresh(child, point);
                    point.offset(-p.x, -p.y);
                    return canScroll;
                }
                count--;
            }
        }
        // True when nothing blocks, including when no child lies under the point.
        return true;
    }
    public static boolean canLoadMore(@NonNull View view, PointF point, boolean enableLoadmoreWhenContentNotFull) {
        if (canScrollVertically(view, 1) && view.getVisibility() == View.VISIBLE) {
            return false;
        } else if (view instanceof ViewGroup && point != null && !isScrollableView(view)) {
            ViewGroup parent = ((ViewGroup) view);
            int count = parent.getChildCount();
            View child;
            PointF p = new PointF();
            while (count > 0) {
                child = parent.getChildAt(count - 1);
                if (isTransformedTouchPointInView(parent, child, point.x, point.y, p)) {
                    if ("fixed".equals(child.getTag()) || "fixed-top".equals(child.getTag())) {
                        return false;
                    }
                    point.offset(p.x, p.y);
                    boolean canScroll = canLoadMore(child, point, enableLoadmoreWhenContentNotFull);
                    point.offset(-p.x, -p.y);
                    return canScroll;
                }
                count--;
            }
        }
        // With the flag off, load-more needs content that can scroll up, which means it is larger
        // than the view and already at the bottom.
        return enableLoadmoreWhenContentNotFull || canScrollVertically(view, -1);
    }
    public static boolean isTransformedTouchPointInView(@NonNull View parent, @NonNull View child, float x, float y, PointF p) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] point = new float[]{x, y};
        // Adds the parent's scroll and subtracts the child's position. For a child at top 100 with
        // parent scrollY 0, the point (50, 150) becomes (50, 50) and p is set to (0, -100).
        point[0] += (parent.getScrollX() - child.getLeft());
        point[1] += (parent.getScrollY() - child.getTop());

        // Left and top edges are inclusive, right and bottom edges exclusive.
        boolean inChildBounds = point[0] >= 0 && point[1] >= 0 && point[0] < child.getWidth() && point[1] < child.getHeight();
        if (inChildBounds && p != null) {
            // p receives the offset from parent to child, not the local point.
            p.set(point[0] - x, point[1] - y);
        }
        return inChildBounds;
    }

    // Exponential easing curve used by the interpolator
    private static float viscousFluid(float value) {
        // The input is stretched by 8. Both branches give e^-1 at t = 1, so the curve is
        // continuous there.
        float t = value * 8f;
        if (t < 1f) {
            return t - (1f - (float) Math.exp(-t));
        }
        return 0.36787945f + 0.63212055f * (1f - (float) Math.exp(1f - t));
    }

    /**
     * Scale so input 1 maps to 1. Static fields initialise in textual order, so this must stay
     * above VISCOUS_FLUID_OFFSET.
     */
    private static final float VISCOUS_FLUID_NORMALIZE = 1f / viscousFluid(1f);
    private static final float VISCOUS_FLUID_OFFSET = 1f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1f);

    @Override
    public float getInterpolation(float input) {
        // viscousFluid(1) uses t = 8 and is about 0.9994, so the scale is about 1.0006 and the
        // offset is near 0.
        float value = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
        // The offset is added only to positive values, so input 0 still gives 0.
        if (value > 0) {
            return value + VISCOUS_FLUID_OFFSET;
        }
        return value;
    }

    public static void fling(View view, int velocityY) {
        if (view instanceof ScrollView) {
            ((ScrollView)view).fling(velocityY);
        } else if (view instanceof AbsListView) {
            // Lists are flung only from Lollipop on; view types not listed here are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((AbsListView)view).fling(velocityY);
            }
        } else if (view instanceof WebView) {
            ((WebView)view).flingScroll(0, velocityY);
        } else if (view instanceof NestedScrollView) {
            ((NestedScrollView)view).fling(velocityY);
        } else if (view instanceof RecyclerView) {
            ((RecyclerView)view).fling(0, velocityY);
        }
    }

    public static boolean isScrollableView(View view) {
        return view instanceof AbsListView ||
                view instanceof ScrollView ||
                view instanceof ScrollingView ||
                view instanceof WebView ||
                view instanceof NestedScrollingChild;
    }

    public static int measureViewHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is the UNSPECIFIED mode with size 0.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        // A positive layout height is measured exactly: a height of 120 gives 120. WRAP_CONTENT,
        // MATCH_PARENT or 0 fall back to UNSPECIFIED, so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        view.measure(childWidthSpec, childHeightSpec);
        return view.getMeasuredHeight();
    }
}
