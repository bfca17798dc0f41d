package com.mylhyl.circledialog.params;

import android.view.Gravity;

/**
 * Stands in for CircleDialog's DialogParams: gravity of the dialog window.
 */
public class DialogParams {
    public int gravity = Gravity.CENTER;
}
