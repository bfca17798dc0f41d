package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

/**
 * Stands in for CircleDialog's ConfigDialog.
 */
public interface ConfigDialog {
    void onConfig(DialogParams params);
}
