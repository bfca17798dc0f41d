/*
 * Lets the user type the plate of the card just read on an on-screen plate keyboard, checks its
 * length, then sends the card id, plate and owner from the saved user information to the server's
 * bindCard call. On success the plate is written into the saved user information, the recharge
 * screen opens with a "vertify" extra of 1, and this screen closes. initViews must run first,
 * because it wires the keyboard to the input view and the confirm button to this activity's
 * onClick.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.PlateInputBinding;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.parkingwang.keyboard.view.KeyboardView;

import app.keyboard.KeyboardHelper;

/**
 * Plate check: the plate of the card just read is typed on the plate keyboard and bound to the
 * card on the server; recharge follows.
 */
public class VertifyActivity extends BaseBindingActivity<PlateInputBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_vertify;
    }

    @Override
    public void initViews() {
        setToolbarTitle(binding.appbar.toolbar, "校验车牌");
        KeyboardView keyboardView = new KeyboardView(this);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(keyboardView, params);
        KeyboardHelper.create(keyboardView, binding.inputView).start();
        binding.confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.confirm) {
            String plate = binding.inputView.getNumber();
            // A new-energy plate has one cell more than an ordinary one.
            int length = binding.energyCheckBox.isChecked() ? 8 : 7;
            // The box decides the length the plate must have: with it checked a 7-character entry
            // is refused, without it an 8-character one is, and nothing is sent in either case.
            if (plate.length() != length) {
                showToast("请输入完整的车牌号码");
                return;
            }
            bindPlate(plate);
        }
    }

    private void bindPlate(String plate) {
        // The observer shows the "校验中..." loading text while the request runs; the body below runs
        // only when the server answers with success.
        ResultObserver<Object> observer = new ResultObserver<Object>(context, loadingManager, "校验中...", true) {
            @Override
            public void onSuccess(Result result, Object data) {
                // The plate is saved before the recharge screen starts, so that screen and later
                // ones read the plate that was just bound.
                userInfo.setCarNum(plate);
                saveUserInformation(userInfo);
                Intent intent = new Intent(context, RechargeActivity.class);
                intent.putExtra("vertify", 1);
                startActivity(intent);
                finish();
            }
        };
        ServiceFactory.createService(context).bindCard(userInfo.getCardId(), plate, userInfo.getOwner())
                .compose(SchedulerTransformers.flowableSchedulers(context)).subscribe(observer);
        // Registered with the base activity together with its other subscriptions.
        addSubscription(observer);
    }

    /**
     * Left empty: card-ready events need no action on this screen.
     */
    @Override
    public void onCardReady() {
    }
}
