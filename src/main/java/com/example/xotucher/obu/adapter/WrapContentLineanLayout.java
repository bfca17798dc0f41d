/*
 * Lays out RecyclerView items like a normal LinearLayoutManager but guards horizontal scrolling
 * against IndexOutOfBoundsException.
 */
package com.example.xotucher.obu.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 横向滚动时捕获 IndexOutOfBoundsException 的 LinearLayoutManager
 */

public class WrapContentLineanLayout extends LinearLayoutManager {


    public WrapContentLineanLayout(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapContentLineanLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // On that exception the stack trace is printed and 0 is returned, meaning no pixels were
        // consumed, so that frame's scroll is dropped instead of crashing; vertical scrolling is
        // not wrapped.
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
