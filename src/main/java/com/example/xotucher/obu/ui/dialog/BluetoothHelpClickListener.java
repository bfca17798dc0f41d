/*
 * Click handler for the Bluetooth help layout that dismisses whatever popup DialogHelper's dialog
 * field holds at click time.
 */
package com.example.xotucher.obu.ui.dialog;

import android.view.View;

class BluetoothHelpClickListener implements View.OnClickListener {
    final DialogHelper dialogHelper;

    BluetoothHelpClickListener(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View v) {
        dialogHelper.dialog.dismiss();
    }
}
