package com.lzy.o_eye;

/**
 * Stands in for the foreground/background listener of the com.lzy.o_eye watcher (here named b_2,
 * as its callers name it): a() = the app came to the foreground, b() = it went to the background.
 */
public interface b_2 {
    void a();

    void b();
}
