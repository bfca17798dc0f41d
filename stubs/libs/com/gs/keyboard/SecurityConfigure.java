package com.gs.keyboard;

/**
 * Stands in for com.gs.keyboard's SecurityConfigure: which key sets the
 * security keyboard offers (digits, letters, symbols).
 */
public class SecurityConfigure {

    boolean numberEnabled;
    boolean letterEnabled;
    boolean symbolEnabled;

    public SecurityConfigure setNumberEnabled(boolean enabled) {
        numberEnabled = enabled;
        return this;
    }

    public SecurityConfigure setLetterEnabled(boolean enabled) {
        letterEnabled = enabled;
        return this;
    }

    public SecurityConfigure setSymbolEnabled(boolean enabled) {
        symbolEnabled = enabled;
        return this;
    }
}
