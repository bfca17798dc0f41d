package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

/**
 * Stands in for CircleDialog's ConfigButton.
 */
public interface ConfigButton {
    void onConfig(ButtonParams params);
}
