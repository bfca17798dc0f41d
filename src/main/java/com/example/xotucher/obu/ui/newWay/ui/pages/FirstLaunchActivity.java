/*
 * Full-screen welcome page that saves the first-run flag in PrefsStore as soon as it is created.
 * It then waits for the confirm button, which opens MainActivity and closes this page.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.DialogBaseBinding;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

public class FirstLaunchActivity extends BaseBindingActivity<DialogBaseBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_first_launch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The flag is written at creation, not on confirm, so it is saved even if the user leaves
        // without tapping.
        PrefsStore.saveFirstRun(context, true);
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(MainActivity.class);
                // Finishing removes this page from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onCardReady() {

    }
}
