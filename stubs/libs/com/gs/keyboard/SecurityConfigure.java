package com.gs.keyboard;

/**
 * Stands in for com.gs.keyboard's SecurityConfigure (here named b_2, as its callers name it): which
 * key sets the security keyboard offers. a = digits, b = letters, c = symbols.
 */
public class b_2 {

    boolean numberEnabled;
    boolean letterEnabled;
    boolean symbolEnabled;

    public b_2 a(boolean enabled) {
        numberEnabled = enabled;
        return this;
    }

    public b_2 b(boolean enabled) {
        letterEnabled = enabled;
        return this;
    }

    public b_2 c(boolean enabled) {
        symbolEnabled = enabled;
        return this;
    }
}
