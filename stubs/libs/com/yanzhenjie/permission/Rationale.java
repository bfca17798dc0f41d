package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Stands in for AndPermission's Rationale: shown before
 * asking again for permissions the user has refused; it answers through the executor.
 */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
