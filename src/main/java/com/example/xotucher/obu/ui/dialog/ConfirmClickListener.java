/*
 * Click handler that runs the DialogHelper.Action it was built with on each click, without
 * dismissing any popup itself.
 */
package com.example.xotucher.obu.ui.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final DialogHelper.Action action;

    ConfirmClickListener(DialogHelper dialogHelper, DialogHelper.Action action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        action.onClick();
    }
}
