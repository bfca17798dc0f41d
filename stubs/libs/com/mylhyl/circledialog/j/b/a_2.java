package com.mylhyl.circledialog.j.b;

/**
 * Stands in for CircleDialog's CircleColor (here named a_2, as its callers name it): a = the
 * dialog background colour.
 */
public final class a_2 {
    public static final int a = 0xFFFAFAFA;

    private a_2() {
    }
}
