/*
 * Entry screen for the card re-write flow: it opens DialogActivity 900 ms after creation, tracks
 * through the sticky MessageBluetooth event whether a card read succeeded, and checks that state
 * when the confirm button is pressed. Only when a read succeeded and the stored user information
 * holds a card id does it call findReWriteCard. A found record opens RepayActivity, which runs its
 * own query; a null record, a non-success result or an error each show a toast. A missing read or
 * card id instead shows a retry that opens DialogActivity again.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.TimeConfirmBaseBinding;
import com.example.xotucher.obu.molde.MessageBluetooth;
import com.example.xotucher.obu.molde.ReWrteFindModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupplyActivity extends BaseBindingActivity<TimeConfirmBaseBinding> {

    @Override
    public void onCardReady() {

    }

    /**
     * Only decides whether to move on: any non-null model opens RepayActivity, and nothing from
     * the response is passed along.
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
                        showToast("暂无补写卡记录");
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        showToast("暂无补写卡记录");
                    }

                    @Override
                    public void onSuccess(Result result, ReWrteFindModel repayModel) {
                        LogUtil.info("补写卡", String.valueOf(repayModel));
                        if (repayModel == null) {
                            showToast("暂无补写卡记录");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(SupplyActivity.this, RepayActivity.class);
                            startActivity(intent);
                        }

                    }
                });
        addSubscription(disposable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_supply;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void getEvent(MessageBluetooth messageBluetooth) {
        // getUserInformation is logged for every event. On SUCCESS userInfo is refreshed from it,
        // so a later query uses the card that was just read.
        LogUtil.info("收到消息", getUserInformation().toString());
        if (messageBluetooth.getStatus() == MessageBluetooth.MessageStatus.SUCCESS) {
            cardRead = true;
            userInfo = getUserInformation();
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(binding.appbarLayout.toolbar, "补写卡查询");
        binding.confirmButton.setOnClickListener(this);
        EventBus.getDefault().register(this);
        binding.gashImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Opens DialogActivity once, a short while (900 ms) after the screen is shown.
        addSubscription(
                Observable.timer(900L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((tick) -> {
                            navigateTo(DialogActivity.class);
                        })
        );
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: a SUCCESS event must have set cardRead, then fresh user information
        // must hold a non-empty card id; only then does the query run with userInfo's card id and
        // the balance text.
        if (v.getId() == R.id.tvTimeConfirm) {
            if (cardRead) {
                if (getUserInformation().getCardId() == null || getUserInformation().getCardId().equals("")) {
                    loadingManager.showRetry(() -> {
                        navigateTo(DialogActivity.class);
                    }, "未成功读卡，请重启蓝牙盒子重新读卡。");
                } else {
                    // Uses the userInfo that getEvent refreshed on the last successful read.
                    queryRepayCard(userInfo.getCardId(), getBalanceText());
                }
            } else {
                loadingManager.showRetry(() -> {
                    navigateTo(DialogActivity.class);
                }, "蓝牙已断开，请重新连接");
            }

        }
    }


}
