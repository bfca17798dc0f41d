/*
 * Implements AndPermission's Rationale callback. Before a request continues, it shows a
 * non-cancelable dialog naming the permission groups involved, and the user's choice resumes or
 * cancels the pending request through the given RequestExecutor.
 */
package com.example.xotucher.obu.tools.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.example.xotucher.obu.R;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * <p>
 * Rationale dialog.
 */
public final class RationaleDialog implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // Only show the permissions name.
        List<String> permissionNames = PermissionNames.getPermissionNames(context, permissions);

        // Join permissions name into a newline separated string.
        String message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", permissionNames));

        // Unlike AlwaysDeniedDialog, names come from PermissionNames, so grouped permissions
        // appear once.
        AppDialog.newBuilder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)

                .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continues the pending request that AndPermission held while the
                        // rationale was shown.
                        executor.execute();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Abandons the request; since the dialog is non-cancelable, the user can
                        // leave only through this button or the resume button.
                        executor.cancel();
                    }
                })
                .show();
    }

}
