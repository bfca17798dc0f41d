package com.gs.keyboard;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Stands in for com.gs.keyboard's SecurityEditText: the edit text that the security keyboard
 * ({@link SecurityKeyboard}) types into instead of the system keyboard.
 */
public class SecurityEditText extends AppCompatEditText {

    public SecurityEditText(Context context) {
        super(context);
    }

    public SecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
