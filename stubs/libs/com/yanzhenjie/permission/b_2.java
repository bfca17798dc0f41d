package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * Stands in for AndPermission (here named b_2, as its callers name it): b(Context) = with,
 * a(Context, List) = hasAlwaysDeniedPermission, a(Context) = permissionSetting.
 */
public final class b_2 {

    private b_2() {
    }

    public static Options b(Context context) {
        return new Options(context);
    }

    /**
     * True when some of the permissions are refused and Android will no longer ask the user for
     * them (refused with "don't ask again").
     */
    public static boolean a(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!PermissionRequest.isGranted(context, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static h a(Context context) {
        return new h(context);
    }

    /**
     * Stands in for AndPermission's Options: a() = runtime().
     */
    public static final class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        public PermissionRequest a() {
            return new PermissionRequest(context);
        }
    }
}
