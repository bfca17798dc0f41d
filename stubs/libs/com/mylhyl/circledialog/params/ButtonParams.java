package com.mylhyl.circledialog.params;

/**
 * Stands in for CircleDialog's ButtonParams: i = text colour of the button.
 */
public class ButtonParams {
    public int i = 0xFF007AFF;
}
