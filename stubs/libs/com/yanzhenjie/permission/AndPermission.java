package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * Stands in for AndPermission: with(Context) starts a request, hasAlwaysDeniedPermission and
 * permissionSetting.
 */
public final class AndPermission {

    private AndPermission() {
    }

    public static Options with(Context context) {
        return new Options(context);
    }

    /**
     * True when some of the permissions are refused and Android will no longer ask the user for
     * them (refused with "don't ask again").
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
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

    public static SettingService permissionSetting(Context context) {
        return new SettingService(context);
    }

    /**
     * Stands in for AndPermission's Options.
     */
    public static final class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        public PermissionRequest runtime() {
            return new PermissionRequest(context);
        }
    }
}
