package com.mylhyl.circledialog.params;

import android.view.Gravity;

/**
 * Stands in for CircleDialog's TextParams: gravity of the dialog's text.
 */
public class TextParams {
    public int gravity = Gravity.CENTER;
}
