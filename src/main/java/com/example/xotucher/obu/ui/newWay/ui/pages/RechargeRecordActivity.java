/*
 * Shows a paged list of recharge records, filtered by an optional card number, with
 * pull-to-refresh, load-more, a car picker and a form that emails the bill. loadRechargeRecords
 * requests the page at pageIndex for a card. On success it appends to the shared records list
 * behind recordAdapter and advances pageIndex, and on the first page it rebuilds the parallel
 * carNames/cardNumbers lists and the OptionPicker from the response's card list. Refresh, retry
 * and picking a car each reset pageIndex to 0 and clear records before reloading, while load-more
 * keeps the current index. currentCardNo holds the picked card and is reused by refresh,
 * load-more, retry and the email request.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import cn.qqtheme.framework.picker.OptionPicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xotucher.obu.R;
import com.example.xotucher.obu.adapter.WrapContentLineanLayout;
import com.example.xotucher.obu.databinding.CarListBinding;
import com.example.xotucher.obu.databinding.EmailBaseBinding;
import com.example.xotucher.obu.molde.ConsumeQuery;
import com.example.xotucher.obu.molde.RechargeList;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.ui.dialog.DialogHelper;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.res.drawable.CircleDrawable;
import com.mylhyl.circledialog.params.DialogParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RechargeRecordActivity extends BaseBindingActivity<CarListBinding> {

    DialogFragment emailDialog;
    /**
     * Binding of the email dialog body, assigned when the dialog's body view is created;
     * sendRequest reads the typed address from it, so it is only usable after showEmailDialog has
     * run.
     */
    EmailBaseBinding dialogBinding;
    BaseQuickAdapter<RechargeList.RechargeData, BaseViewHolder> recordAdapter;
    /**
     * Backing list of recordAdapter; it is created once in initViews and afterwards only cleared
     * or appended to, never replaced, so the adapter keeps seeing the same list.
     */
    List<RechargeList.RechargeData> records;

    private OptionPicker optionPicker;
    /**
     * Zero-based number of the next page to request; it advances only after a non-empty page, so a
     * failed or empty page is requested again on the next load.
     */
    private int pageIndex = 0;

    public static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        return pattern.matcher(email).matches();
    }

    @Override
    public void onCardReady() {

    }

    public List<String> cardNumbers = new ArrayList<>();
    public List<String> carNames = new ArrayList<>();
    private String currentCardNo = "";

    /**
     * The request carries the current pageIndex, so callers set it before calling. Only the first
     * page switches the state view to 3 beforehand, so a load-more keeps the rows already shown.
     */
    public void loadRechargeRecords(String cardNo) {
        if (pageIndex == 0) {
            binding.multiStateView.setViewState(3);
        }
        Flowable<Result<RechargeList>> request =
                ServiceFactory.createService(context)
                        .queryRechargeRecords(String.valueOf(pageIndex), cardNo)
                        .compose(SchedulerTransformers.<Result<RechargeList>>flowableSchedulers(context));
        Disposable disposable = request
                .subscribeWith(new ResultObserver<RechargeList>(context) {

                    @Override
                    public void showResultToast(Result result, RechargeList day) {
                        super.showResultToast(result, day);
                        // Ends whichever animation is running, refresh or load-more, before the
                        // state view is changed.
                        updateLoadingState();
                        // a first page that failed shows the error view, whose click retries
                        if (pageIndex == 0) binding.multiStateView.setViewState(1);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // Same handling as a non-success result: the spinner stops, and only a
                        // first page changes the state view, so later pages keep the rows already
                        // loaded.
                        updateLoadingState();
                        if (pageIndex == 0) binding.multiStateView.setViewState(1);
                    }

                    @Override
                    public void onSuccess(Result result, RechargeList recharge) {
                        // The card list is read only from a first-page response. Both lists are
                        // rebuilt together so index i refers to the same card in each, with index
                        // 0 being the fixed first entry paired with an empty card number; e.g.
                        // cards A/111 and B/222 give carNames [first, A, B] and cardNumbers ["",
                        // "111", "222"].
                        if (pageIndex == 0 && recharge.getCard() != null) {
                            carNames.clear();
                            cardNumbers.clear();
                            carNames.add("全部车辆");
                            cardNumbers.add("");

                            for (ConsumeQuery.CardBean cardBean : recharge.getCard()) {
                                carNames.add(cardBean.getCar_no());
                                cardNumbers.add(cardBean.getCard_no());
                            }
                            // A new picker is built on each first page and replaces the one the
                            // car text opens.
                            showCardPicker();
                        }
                        // A missing or empty page: on page 0 the state view goes to 2 with the
                        // empty text; on a later page load-more is marked finished with no more
                        // data. pageIndex is not advanced in either case.
                        if (recharge.getRecharge() == null || recharge.getRecharge().isEmpty()) {
                            updateLoadingState();
                            if (pageIndex == 0) {
                                binding.multiStateView.setViewState(2);
                                binding.multiStateView.setEmptyText("暂无数据");
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                                Toast.makeText(context, "已无更多数据", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            updateLoadingState();
                            binding.multiStateView.setViewState(0);
                            // Appends instead of replacing, because every path that starts over
                            // clears records before asking for page 0; e.g. once pages 0 and 1
                            // have loaded, pageIndex is 2.
                            records.addAll(recharge.getRecharge());
                            recordAdapter.notifyDataSetChanged();
                            pageIndex++;
                        }
                    }
                });

    }

    /**
     * Adds the 1dp divider between rows, turns off nested scrolling and sets a vertical
     * WrapContentLineanLayout manager before attaching the adapter.
     */
    public void setupRecyclerView(BaseQuickAdapter adapter) {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable d = context.getResources().getDrawable(R.drawable.divider_1dp_f4f4f4);
        dividerItemDecoration.setDrawable(d);
        binding.recyclerView.addItemDecoration(dividerItemDecoration);
        binding.recyclerView.setNestedScrollingEnabled(false);
        WrapContentLineanLayout wrapContentLineanLayout = new WrapContentLineanLayout(context, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(wrapContentLineanLayout);
        binding.recyclerView.setAdapter(adapter);
    }

    public void setupRefresh(SmartRefreshLayout refreshLayout) {
        refreshLayout.setBackgroundColor(Color.WHITE);
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh starts over from page 0 with a cleared list for the current card,
        // whereas load-more below asks for the page at the current index without clearing.
        refreshLayout.setOnRefreshListener(layout -> {
            pageIndex = 0;
            records.clear();
            loadRechargeRecords(currentCardNo);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            loadRechargeRecords(currentCardNo);
        });
    }

    @Override
    public void initViews() {
        setToolbarTitle(binding.appBar.toolbar, "充值记录");
        setupRefresh(binding.refreshLayout);
        binding.carNumText.setOnClickListener((v) -> {
            if (optionPicker != null) {
                optionPicker.show();
            }
        });

        binding.emailLayout.setOnClickListener((v) -> {
            showEmailDialog();
        });
        // records has to exist before initAdapter, which builds the adapter over this same list.
        records = new ArrayList<>();
        initAdapter();
        setupRecyclerView(recordAdapter);
        // The first load passes an empty card number, the same as currentCardNo's initial value.
        loadRechargeRecords("");

        // Retry reloads the first page of the card now picked (the shown plate).
        binding.multiStateView.setRetryOnClick((v) -> {
            pageIndex = 0;
            records.clear();
            binding.multiStateView.setViewState(3);
            loadRechargeRecords(currentCardNo);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_record;
    }

    public void initAdapter() {
        recordAdapter = new BaseQuickAdapter<RechargeList.RechargeData, BaseViewHolder>(R.layout.item_history_layout, records) {
            @Override
            protected void convert(BaseViewHolder helper, RechargeList.RechargeData item) {
                // Every row shows the same fixed status text; the balance and amount go through
                // roundToTwoDecimals from the base class before being shown.
                helper.setText(R.id.status, "充值成功");
                helper.setText(R.id.time, item.getRecharge_date());
                helper.setText(R.id.cardNum, "ETC卡: " + item.getCard_no());
                helper.setText(R.id.carNum, item.getCar_no());
                helper.setText(R.id.balance, "余额 " + roundToTwoDecimals(item.getWrite_confirm_current_balance()));
                helper.setText(R.id.money, "+¥ " + roundToTwoDecimals(item.getRecharge_amount()));
            }
        };
    }

    public void showCardPicker() {
        // Picker over the car list; selecting a car reloads the records for its card
        optionPicker = new OptionPicker(this, carNames);
        optionPicker.setCanceledOnTouchOutside(false);

        optionPicker.setDividerRatio(0f);
        optionPicker.setTextColor(0xFF727377);
        optionPicker.setDividerColor(0xFFD0D2D8);
        optionPicker.setOffset(1);
        optionPicker.setCycleDisable(true);

        optionPicker.setTextSize(20);
        optionPicker.setCancelTextColor(0xFF00CCA1);
        optionPicker.setSubmitTextColor(0xFF00CCA1);


        optionPicker.setCancelTextSize(14);
        optionPicker.setSubmitTextSize(14);

        optionPicker.setContentPadding(8);

        optionPicker.setTopBackgroundColor(Color.WHITE);


        optionPicker.setTopHeight(50);
        optionPicker.setTopLineColor(0xFFD0D2D8);


        optionPicker.setTopLineHeight(1);

        optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // carNames and cardNumbers share positions, so the picked index gives the card
                // number that is stored in currentCardNo for later refresh, load-more, retry and
                // email, and is used for a fresh page-0 load.
                binding.carNumText.setText(carNames.get(index));
                currentCardNo = cardNumbers.get(index);
                pageIndex = 0;
                records.clear();
                loadRechargeRecords(cardNumbers.get(index));
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void updateLoadingState() {
        // A header state means a pull-to-refresh is running, which is then finished; any other
        // state finishes load-more instead.
        if (binding.refreshLayout.getState().isHeader) {
            binding.refreshLayout.finishRefresh();
        } else {
            binding.refreshLayout.finishLoadMore();
        }
    }

    /**
     * Builds a centred dialog with width ratio 0.8 whose body view is bound into dialogBinding
     * when created; the confirm button gets a RechargeRecordEmailClickListener and the close area
     * a RechargeRecordCancelClickListener, each given this activity.
     */
    public void showEmailDialog() {
        CircleDialog.Builder dialogParamsBuilder = new CircleDialog.Builder();
        dialogParamsBuilder.setBodyView(R.layout.layout_show_email, (View v) -> {
            v.setBackgroundDrawable(new CircleDrawable(Color.WHITE, 0, 0, 0, 0));
            dialogBinding = DataBindingUtil.bind(v);
            dialogBinding.confirmButton.setOnClickListener( new RechargeRecordEmailClickListener(RechargeRecordActivity.this));
            dialogBinding.closeLayout.setOnClickListener(new RechargeRecordCancelClickListener(RechargeRecordActivity.this));
        });
        dialogParamsBuilder
                .configDialog((DialogParams params) -> {
                    params.gravity = Gravity.CENTER;
                });
        dialogParamsBuilder.setWidth(0.8f);
        emailDialog = dialogParamsBuilder.show(getSupportFragmentManager());

    }
    /**
     * Sends the address typed into dialogBinding together with currentCardNo, which is empty when
     * no car has been picked; the observer is given a DialogHelper and a wait message and does
     * nothing further on success.
     */
    final void sendRequest() {
        DialogHelper dialogHelper = new DialogHelper(context, getSupportFragmentManager());
        Flowable<Result<Object>> flowable =
                (Flowable<Result<Object>>) ServiceFactory.createService(context)
                        .sendRechargeBillEmail(dialogBinding.emailInput.getText().toString() ,currentCardNo)
                        .compose(SchedulerTransformers.flowableSchedulers(context));
        Disposable disposable = flowable.subscribeWith(new ResultObserver<Object>(context, dialogHelper, "请稍等...") {
                    @Override
                    public void onSuccess(Result result, Object msg) {
                    }
                });
    }
}
