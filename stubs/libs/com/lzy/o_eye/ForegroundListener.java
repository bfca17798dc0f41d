package com.lzy.o_eye;

/**
 * Stands in for the foreground/background listener of the com.lzy.o_eye watcher:
 * onForeground() = the app came to the foreground, onBackground() = it went to the background.
 */
public interface ForegroundListener {
    void onForeground();

    void onBackground();
}
