package com.mylhyl.circledialog.h;

import com.mylhyl.circledialog.params.DialogParams;

/**
 * Stands in for CircleDialog's ConfigDialog (here named c_2, as its callers name it).
 */
public interface c_2 {
    void onConfig(DialogParams params);
}
