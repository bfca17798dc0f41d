/*
 * Dismisses the activity's e-mail dialog when clicked, reaching it through the activity passed at
 * construction.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.view.View;

/**
 * Close button of the e-mail dialog.
 */
class RechargeRecordCancelClickListener implements View.OnClickListener {
    final RechargeRecordActivity activity;

    RechargeRecordCancelClickListener(RechargeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog; nothing else changes.
        activity.emailDialog.dismiss();
    }
}
