package com.example.xotucher.obu.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view of a "label ... value" row, its value with compound drawables beside it.
 */
public class TextViewDrawable extends AppCompatTextView {

    /**
     * Only the two-argument constructor exists, so this view is built from layout XML.
     */
    public TextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
