/*
 * Shows the card balance and collects a recharge amount from three preset buttons or the text
 * field, with the latest choice winning. Opened without the "vertify" extra, it sends the user to
 * DialogActivity with that extra set and closes, so the amount form runs only on the flagged
 * launch. Pay now checks that the amount is a positive number, records it in resultStatus and
 * starts the recharge for the user's card.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.PaymentBinding;
import com.example.xotucher.obu.molde.News;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

/**
 * Recharge: the balance of the card just read, an amount from the three buttons or typed, and
 * pay now, which runs the recharge and card write of the base screen.
 */
public class RechargeActivity extends BaseBindingActivity<PaymentBinding> {
    /**
     * Empty until a button or the text field sets it; pay now reads it as a number.
     */
    private String amount = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initViews() {
        setToolbarTitle(binding.appBar.toolbar, "ETC充值");
        if (getIntent().getIntExtra("vertify", 0) == 0) {
            // Not come from the device sheet: the card is read and checked there first, and the
            // sheet opens this screen again with "vertify" set.
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra("vertify", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            // Finishing and returning here skips the rest of setup, so nothing below runs on this
            // launch.
            finish();
            return;
        }
        binding.balanceText.setText(getBalanceText());
        binding.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb1) {
                setAmount("50");
            } else if (checkedId == R.id.rb2) {
                setAmount("100");
            } else if (checkedId == R.id.rb3) {
                setAmount("200");
            }
        });
        binding.moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field keeps the previous amount rather than resetting it.
                if (s.length() > 0) {
                    // clearCheck fires the group listener with no matching id, so the typed amount
                    // is not overwritten by a preset.
                    binding.radioGroup.clearCheck();
                    setAmount(s.toString());
                }
            }
        });
        binding.payNowButton.setOnClickListener(this);
        binding.getBalanceText.setOnClickListener(this);
        loadNews();
    }

    private void setAmount(String money) {
        amount = money;
        binding.payAmountText.setText("支付金额：" + money + "元");
    }

    private void loadNews() {
        ResultObserver<News> observer = new ResultObserver<News>(context) {
            @Override
            public void onSuccess(Result result, News data) {
                // A null data leaves the news text as it was.
                if (data != null) {
                    binding.newsText.setText(data.getContent());
                }
            }
        };
        ServiceFactory.createService(context).getNews("1")
                .compose(SchedulerTransformers.flowableSchedulers(context)).subscribe(observer);
        addSubscription(observer);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.payNow:
                double money;
                try {
                    // Example: "50" parses to 50 and proceeds. An empty string or "abc" becomes 0,
                    // and "0" or a negative value fails the check below and shows the prompt.
                    money = Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money <= 0) {
                    showToast("请输入充值金额");
                    return;
                }
                // The amount string, not the parsed double, goes to resultStatus and
                // startRecharge.
                resultStatus.setChargeMoney(amount);
                startRecharge(userInfo.getCardId(), amount);
                break;
            case R.id.getBalance:
                navigateTo(DialogActivity.class);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the balance each time the screen comes back, for example after the balance
        // link has opened DialogActivity.
        binding.balanceText.setText(getBalanceText());
    }

    @Override
    public void onCardReady() {
    }
}
