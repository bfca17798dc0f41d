/*
 * Shows the signed-in user's phone and plate, loads the service phone number from the server, and
 * routes taps on its rows to the recharge records, password change, dialing the service number,
 * the help page and logout. Logout calls the server. On success it replaces the saved user
 * information with an empty one, sets result code 6 and closes, so the screen that started this
 * one can act on that code. The dial row uses whatever text the service-phone field holds at the
 * moment of the tap.
 */
package com.example.xotucher.obu.ui.newWay.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ProfileBaseBinding;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.molde.WaiterTle;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.example.xotucher.obu.ui.newWay.ui.login.ModifyActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.RechargeRecordActivity;
import com.example.xotucher.obu.wxapi.WXPayEntryActivity;

import java.util.HashMap;

/**
 * Settings: the phone and plate of the signed-in user, recharge records, change password, the
 * service phone, help, and logout.
 */
public class SettingsActivity extends BaseBindingActivity<ProfileBaseBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews() {
        setToolbarTitle(binding.appbarLayout.toolbar, "设置");
        binding.phoneText.setText(userInfo.getPhone());
        binding.carNumText.setText(userInfo.getCarNum());
        binding.deitRecordLayout.setOnClickListener(this);
        binding.modifyPasswordLayout.setOnClickListener(this);
        binding.waiterDialLayout.setOnClickListener(this);
        binding.helpCenterLayout.setOnClickListener(this);
        binding.loginOutButton.setOnClickListener(this);
        // Runs last, after the fields are bound; until the server answers, the service-phone field
        // keeps the text it has in the layout.
        loadServicePhone();
    }

    private void loadServicePhone() {
        // Built with only the context, unlike the logout observer, so no loading text is given for
        // this request.
        ResultObserver<WaiterTle> observer = new ResultObserver<WaiterTle>(context) {
            @Override
            public void onSuccess(Result result, WaiterTle data) {
                binding.waiterPhoneText.setText(data.getTel());
            }
        };
        ServiceFactory.createServiceWithMode(context, false).getWaiterTel()
                .compose(SchedulerTransformers.flowableSchedulers(context)).subscribe(observer);
        addSubscription(observer);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.deitRecord:
                navigateTo(RechargeRecordActivity.class);
                break;
            case R.id.modifyPassword:
                ModifyActivity.openWithType(0, this);
                break;
            case R.id.waiterDial:
                // Dials the text currently shown, so a tap before the phone has loaded uses the
                // layout's text.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + binding.waiterPhoneText.getText())));
                break;
            case R.id.helpCenter:
                WXPayEntryActivity.openUrl(context, "https://app.example/help/", "帮助中心");
                break;
            case R.id.loginOut:
                logout();
                break;
        }
    }

    private void logout() {
        ResultObserver<String> observer = new ResultObserver<String>(context, loadingManager, "退出中...", true) {
            @Override
            public void onSuccess(Result result, String data) {
                // A fresh UserInformation replaces the stored one, so the saved phone, plate and
                // card id no longer hold the signed-in user's values after logout.
                saveUserInformation(new UserInformation());
                // Result code 6 tells the caller that the user logged out; it is set only on this
                // success path.
                setResult(6);
                finish();
            }
        };
        // The logout request carries an empty parameter map.
        ServiceFactory.createService(context).logout(new HashMap<>())
                .compose(SchedulerTransformers.flowableSchedulers(context)).subscribe(observer);
        addSubscription(observer);
    }

    @Override
    public void onCardReady() {
    }
}
