/*
 * Shows the outcome screen described by the ResultStatusModel in the "status" intent extra, and
 * routes its single button by that model's status. initViews fills the title, content and button
 * text from the model, then for SUCCESS_MAIN overrides them with a recharge summary built from
 * userInfo and the model's charge and supply amounts. onClick uses the same status to decide where
 * the button leads.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ResultBaseBinding;
import com.example.xotucher.obu.molde.ResultStatusModel;
import com.example.xotucher.obu.tools.MoneyUtils;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ResultActivity extends BaseBindingActivity<ResultBaseBinding> {

    private ResultStatusModel statusModel;

    @Override
    public void onCardReady() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    public void initViews() {
        // The extra is dereferenced right away below, so the starting intent has to carry a
        // "status" parcelable.
        statusModel = getIntent().getParcelableExtra("status");
        if (userInfo.getFirstUse()) {
            binding.firstImage.setVisibility(View.VISIBLE);
        }
        binding.tryAgainButton.setOnClickListener(this);
        binding.titleText.setText(statusModel.getStatusTest());
        binding.content.setText(statusModel.getContent());
        binding.tryAgainButton.setText(statusModel.getButtonMsg());
        switch (statusModel.getStaus()) {
            case SUCCESS_MAIN:
                binding.statusImage.setImageResource(R.drawable.ic_modify_sucess_svg);
                binding.titleText.setText("充值成功");
                binding.successLayout.setVisibility(View.VISIBLE);
                // The stored balance is divided by 100 and kept to two decimals; e.g. 12345 shows
                // as 123.45.
                binding.content.setText("当前账户余额： ¥" + MoneyUtils.divide(userInfo.getBalance(), 100, 2));
                // A missing charge or supply amount shows as 0, and the time is the device clock
                // at the moment this text is built.
                binding.successText.setText("充值账号： " + userInfo.getCardId()
                        + "\n充值金额：¥ " + (TextUtils.isEmpty(statusModel.getChargeMoney()) ? "0" : statusModel.getChargeMoney())
                        + "\n补写金额：¥ " + (TextUtils.isEmpty(statusModel.getSupplyMoney()) ? "0" : statusModel.getSupplyMoney())
                        + "\n充值时间：" + currentTime());
                binding.tryAgainButton.setText("返回首页");
                break;
            default:
                break;
        }
    }

    public String currentTime() {
        Date date = new Date();
        // A new formatter is made on each call and formats in the default time zone.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDate.format(date);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tryAgain) {
            // Success returns to MainActivity without finishing this screen; the two error cases
            // also finish it; ERROR_SUPPLY_GO starts MainActivity and SupplyActivity together so
            // SupplyActivity sits on top of the main screen.
            switch (statusModel.getStaus()) {
                case SUCCESS_MAIN:
                    navigateTo(MainActivity.class);
                    break;
                case ERROR_NORMAL_BREAK:
                case ERROR_NET_TRY:
                    navigateTo(MainActivity.class);
                    this.finish();
                    break;
                case ERROR_SUPPLY_GO:
                    startActivities(new Intent[]{new Intent(context, MainActivity.class), new Intent(context, SupplyActivity.class)});
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(binding.appbarLayout.toolbar, "ETC充值");
    }
}
