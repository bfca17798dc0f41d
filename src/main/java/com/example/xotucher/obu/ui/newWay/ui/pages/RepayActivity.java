/*
 * Looks up the card's pending re-write record and lets the user start writing it to the card over
 * Bluetooth. onCreate registers for EventBus, creates records, queries findReWriteCard with the
 * card id and balance text, then builds the adapter over that same list; the retry click and
 * onRestart query again. A successful result replaces the list contents with the single returned
 * model. Tapping a row's button stores that model as reWriteFind, converts its amount to an
 * integer times 100 for requestBluetoothCommand and records a state for the card and serial
 * numbers.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ListBaseBinding;
import com.example.xotucher.obu.molde.MessageBluetooth;
import com.example.xotucher.obu.molde.ReWrteFindModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.MoneyUtils;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RepayActivity extends BaseBindingActivity<ListBaseBinding> {

    List<ReWrteFindModel> records;
    BaseQuickAdapter<ReWrteFindModel, BaseViewHolder> adapter;

    /**
     * On a non-success result the state view goes to 2 with the server's message as its text. On
     * success the list is cleared first so repeated queries never stack rows, and a null model
     * shows state 2 with a fixed text instead.
     */
    public void queryRepayCard(String cardNo, String currentBalance) {
        Flowable<Result<ReWrteFindModel>> request =
                ServiceFactory.createService(context)
                        .findReWriteCard(cardNo, currentBalance)
                        .compose(SchedulerTransformers.<Result<ReWrteFindModel>>flowableSchedulers(context));
        Disposable disposable = request
                .subscribeWith(new ResultObserver<ReWrteFindModel>(context, loadingManager, "查询中...") {
                    @Override
                    public void showResultToast(Result result, ReWrteFindModel data) {
                        super.showResultToast(result, data);
                        binding.stateView.setViewState(2);
                        binding.stateView.setEmptyText(result.getMsg());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                    }

                    @Override
                    public void onSuccess(Result result, ReWrteFindModel repayModel) {
                        records.clear();
                        LogUtil.info("补写卡", String.valueOf(repayModel));
                        if (repayModel == null) {
                            binding.stateView.setViewState(2);
                            binding.stateView.setEmptyText("暂无补写卡记录");
                        } else {
                            // The title is shown only once a record has been found.
                            binding.titleText.setVisibility(View.VISIBLE);
                            binding.stateView.setViewState(0);
                            records.add(repayModel);
                            // The adapter built in onCreate shows the list again.
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
        addSubscription(disposable);
    }

    @Override
    public void onCardReady() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_repay_new;
    }

    /**
     * Sticky, so a MessageBluetooth posted before this activity registers is still delivered; only
     * a SUCCESS status sets cardRead.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void getEvent(MessageBluetooth messageBluetooth) {
        if (messageBluetooth.getStatus() == MessageBluetooth.MessageStatus.SUCCESS) {
            cardRead = true;
        }
    }

    public void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        binding.recyclerView.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable d = context.getResources().getDrawable(R.drawable.divider_16dp);
        dividerItemDecoration.setDrawable(d);
        binding.recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new BaseQuickAdapter<ReWrteFindModel, BaseViewHolder>(
                R.layout.item_repay_list,
                records
        ) {
            @Override
            protected void convert(BaseViewHolder helper, ReWrteFindModel item) {
                Button button = helper.getView(R.id.Confirm);
                // Only the button at position 0 gets the filled background and white text.
                if (helper.getAdapterPosition() == 0) {
                    button.setBackgroundResource(R.drawable.login_button);
                    button.setTextColor(0xffffffff);
                }
                // The charge date is parsed and shown as year-month-day only.
                helper.setText(R.id.time, cn.qqtheme.framework.util.DateUtils.formatDate(cn.qqtheme.framework.util.DateUtils.parseDate(item.getCharge_date()), "yyyy-MM-dd"));
                helper.setText(R.id.money, item.getRechargeAmount());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reWriteFind = item;
                        // The amount text is rounded to two decimals, multiplied by 100 with
                        // MoneyUtils, then cast to int for the command; e.g. "12.5" becomes 12.50,
                        // then 1250.0, then 1250.
                        double amount = MoneyUtils.multiply(roundToTwoDecimals(reWriteFind.getRechargeAmount()), 100);
                        LogUtil.info("sdk", " 初始化金额 " + item.getRechargeAmount() + "   化成 " + roundToTwoDecimals(item.getRechargeAmount()) + "  乘以100  " + amount);
                        // The amount is kept in resultStatus as the supply money before the
                        // command is requested.
                        resultStatus.setSupplyMoney(item.getRechargeAmount());
                        requestBluetoothCommand((int) amount);
                        // State 9 is saved for this card and the record's serial numbers only when
                        // the amount is non-empty and no state exists yet for that pair, so later
                        // taps on the same record keep the state already saved.
                        if (item != null && item.getRechargeAmount() != null && !item.getRechargeAmount().equals("") && !rechargeStates.exists(userInfo.getCardId(), reWriteFind.getRechargeSerialNos())) {
                            rechargeStates.saveRechargeState(userInfo.getCardId(), reWriteFind.getRechargeSerialNos(), 9);
                        }
                    }
                });


            }
        };
        binding.recyclerView.setAdapter(adapter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(binding.appBar.toolbar, "补写卡查询");
        finishAfterSuccess = true;
        EventBus.getDefault().register(this);
        // records has to be created before both the query and initAdapter, since the query
        // callback and the adapter share this list.
        records = new ArrayList<>();
        queryRepayCard(userInfo.getCardId(), getBalanceText());
        initAdapter();
        binding.stateView.setRetryOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryRepayCard(userInfo.getCardId(), getBalanceText());
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the stopped state sets state 3 and queries again with the current card
        // id and balance text.
        binding.stateView.setViewState(3);
        queryRepayCard(userInfo.getCardId(), getBalanceText());
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
