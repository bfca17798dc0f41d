package com.example.xotucher.obu.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view of a menu entry or picker, its icon a compound drawable.
 */
public class VectorCompatTextView extends AppCompatTextView {

    /**
     * Only the two-argument constructor exists, so this view is built from layout XML.
     */
    public VectorCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
