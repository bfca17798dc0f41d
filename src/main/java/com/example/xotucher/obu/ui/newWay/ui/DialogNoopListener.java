/*
 * Click listener that does nothing when tapped; the constructor ignores the activity it receives.
 */
package com.example.xotucher.obu.ui.newWay.ui;

import android.content.DialogInterface;

class DialogNoopListener implements DialogInterface.OnClickListener {
    DialogNoopListener(MainActivity mainActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
