package com.yanzhenjie.permission;

/**
 * Stands in for AndPermission's RequestExecutor (here named f_2, as its callers name it): goes on
 * with the request or gives it up after a rationale.
 */
public interface f_2 {
    void execute();

    void cancel();
}
