/*
 * Shows a non-cancelable dialog listing, one per line, the readable names of permissions the user
 * has denied for good. The user can either open the app's permission settings or give up, and both
 * buttons report back through one SettingService taken from AndPermission.
 */
package com.example.xotucher.obu.tools.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.example.xotucher.obu.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * Tells the user that permissions were denied for good. It offers a settings action through the
 * service returned by AndPermission.permissionSetting.
 */
public final class AlwaysDeniedDialog {

    /**
     * Used for the string resources, the name lookup, the settings service and the dialog builder.
     */
    private final Context context;

    public AlwaysDeniedDialog(Context context) {
        this.context = context;
    }

    public void showAlwaysDenied(List<String> permissions) {
        // Only show the permissions name.
        List<String> permissionNames = Permission.transformText(context, permissions);

        // Join permissions name into a newline separated string.
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));

        // Fetched once, before the dialog is built, so both button listeners act on the same
        // service instance.
        final SettingService settingService = AndPermission.permissionSetting(context);

        AppDialog.newBuilder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)

                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.execute();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setCancelable(false) above means the user can only close the dialog by
                        // choosing execute or cancel.
                        settingService.cancel();
                    }
                })
                .show();
    }
}
