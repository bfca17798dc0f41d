package com.mylhyl.circledialog;

import android.view.View;

/**
 * Stands in for CircleDialog's OnCreateBodyViewListener: called with the inflated body layout.
 */
public interface OnCreateBodyViewListener {
    void onCreateBodyView(View view);
}
