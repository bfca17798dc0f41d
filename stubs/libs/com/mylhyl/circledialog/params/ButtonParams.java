package com.mylhyl.circledialog.params;

/**
 * Stands in for CircleDialog's ButtonParams: textColor of the button.
 */
public class ButtonParams {
    public int textColor = 0xFF007AFF;
}
