package com.mylhyl.circledialog.params;

import android.view.Gravity;

/**
 * Stands in for CircleDialog's DialogParams: a = gravity of the dialog window.
 */
public class DialogParams {
    public int a = Gravity.CENTER;
}
