package com.example.xotucher.obu.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Input field of the login and register forms (phone number, SMS code).
 */
public class ClearWriteEditText extends AppCompatEditText {

    /**
     * Only the two-argument constructor exists, so this view is built from layout XML.
     */
    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
