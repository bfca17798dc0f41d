package com.yanzhenjie.permission;

/**
 * Stands in for AndPermission's RequestExecutor: goes on
 * with the request or gives it up after a rationale.
 */
public interface RequestExecutor {
    void execute();

    void cancel();
}
