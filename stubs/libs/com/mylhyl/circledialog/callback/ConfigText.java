package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TextParams;

/**
 * Stands in for CircleDialog's ConfigText.
 */
public interface ConfigText {
    void onConfig(TextParams params);
}
