package com.mylhyl.circledialog.h;

import com.mylhyl.circledialog.params.TextParams;

/**
 * Stands in for CircleDialog's ConfigText (here named d_2, as its callers name it).
 */
public interface d_2 {
    void onConfig(TextParams params);
}
