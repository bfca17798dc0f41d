/*
 * Dismisses the fragment's e-mail dialog on click, through the fragment it was built with.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.view.View;

/**
 * Close button of the e-mail dialog.
 */
class BillRecordCancelClickListener implements View.OnClickListener {
    final BillRecordFragment fragment;

    BillRecordCancelClickListener(BillRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog; nothing is sent or cleared.
        fragment.emailDialog.dismiss();
    }
}
