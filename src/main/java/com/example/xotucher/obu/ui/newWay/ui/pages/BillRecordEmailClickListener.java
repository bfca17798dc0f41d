package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.view.View;

import com.example.xotucher.obu.tools.ToastUtil;

/**
 * Confirm button of the e-mail dialog: a valid address closes the dialog and sends the records.
 */
class BillRecordEmailClickListener implements View.OnClickListener {
    final BillRecordFragment fragment;

    BillRecordEmailClickListener(BillRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The address is checked exactly as typed, without trimming.
        if (!BillRecordFragment.isEmail(fragment.emailBinding.emailInput.getText().toString())) {
            ToastUtil.showToast(v.getContext(), "请输入正确的邮箱");
            // An invalid address leaves the dialog open for another try.
            return;
        }
        fragment.emailDialog.dismiss();
        fragment.sendEmail();
    }
}
