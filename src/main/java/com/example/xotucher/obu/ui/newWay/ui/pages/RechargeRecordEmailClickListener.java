package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.view.View;

import com.example.xotucher.obu.tools.ToastUtil;

/**
 * Confirm button of the e-mail dialog: a valid address closes the dialog and sends the records.
 */
class RechargeRecordEmailClickListener implements View.OnClickListener {
    final RechargeRecordActivity activity;

    RechargeRecordEmailClickListener(RechargeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An invalid address leaves the dialog open and shows a toast, so the user can correct the
        // entry.
        if (!RechargeRecordActivity.isValidEmail(activity.dialogBinding.emailInput.getText().toString())) {
            ToastUtil.showToast(activity, "请输入正确的邮箱");
            return;
        }
        activity.emailDialog.dismiss();
        activity.sendRequest();
    }
}
