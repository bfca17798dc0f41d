package com.mylhyl.circledialog.h;

import com.mylhyl.circledialog.params.ButtonParams;

/**
 * Stands in for CircleDialog's ConfigButton (here named b_2, as its callers name it).
 */
public interface b_2 {
    void onConfig(ButtonParams params);
}
