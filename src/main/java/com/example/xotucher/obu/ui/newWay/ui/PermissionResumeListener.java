/*
 * Continue-button handler for the storage prompt shown after policy acceptance: it runs the
 * activity's root and emulator checks, then requests storage permission.
 */
package com.example.xotucher.obu.ui.newWay.ui;

import android.content.DialogInterface;

import com.yanzhenjie.permission.Permission;

class PermissionResumeListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PermissionResumeListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkDeviceSecurity();
        activity.requestPermissionsSimple("4", Permission.Group.STORAGE);
    }
}
