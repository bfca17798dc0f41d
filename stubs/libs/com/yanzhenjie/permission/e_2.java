package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Stands in for AndPermission's Rationale (here named e_2, as its callers name it): shown before
 * asking again for permissions the user has refused; it answers through the executor.
 */
public interface e_2<T> {
    void a(Context context, T data, f_2 executor);
}
