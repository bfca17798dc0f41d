package com.mylhyl.circledialog.res.values;

/**
 * Stands in for CircleDialog's CircleColor: DIALOG_BACKGROUND = the
 * dialog background colour.
 */
public final class CircleColor {
    public static final int DIALOG_BACKGROUND = 0xFFFAFAFA;

    private CircleColor() {
    }
}
