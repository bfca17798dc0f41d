/*
 * Shows a paged list of either recharge or consumption records, picked by the "Type" argument; any
 * type other than "consume" takes the recharge branch. onViewCreated binds the kept view, wires
 * pull-to-refresh and load-more, then setupViews makes the list and adapter and asks for page 0.
 * Each load answer appends its rows, advances the page counter and, on page 0, rebuilds the card
 * picker. All requests share the request field and the pageLoading flag: onStop disposes the
 * request, and onStart asks again for a page that was cut off. The email dialog binds the input
 * that sendEmail reads, so sendEmail needs that dialog to have been shown.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import cn.qqtheme.framework.picker.OptionPicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xotucher.obu.R;
import com.example.xotucher.obu.adapter.WrapContentLineanLayout;
import com.example.xotucher.obu.databinding.EmailBaseBinding;
import com.example.xotucher.obu.databinding.RecordListBinding;
import com.example.xotucher.obu.molde.ConsumeQuery;
import com.example.xotucher.obu.molde.RechargeList;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.tools.MoneyUtils;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.ui.dialog.DialogHelper;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BillRecordFragment extends Fragment {
    /**
     * Read from the arguments in onCreate; every branch compares it with "consume" only, so null
     * or any other value means recharge.
     */
    private String type;
    /**
     * Inflated once and reused when the fragment's view is torn down and built again, so the list
     * and header keep their content.
     */
    private View rootView;
    RecordListBinding binding;
    /**
     * The observer of the latest request, whether a page load or an email. Each new request
     * overwrites it, so cancelRequest, onStop and onStart only see the most recent one.
     */
    Disposable request;
    /**
     * The same list object is handed to the adapter, so a clear or addAll here changes the rows
     * once the adapter is notified.
     */
    List<RechargeList.RechargeData> rechargeList;
    List<ConsumeQuery.Record> consumeList;
    BaseQuickAdapter<RechargeList.RechargeData, BaseViewHolder> rechargeAdapter;
    BaseQuickAdapter<ConsumeQuery.Record, BaseViewHolder> consumeAdapter;
    private OptionPicker cardPicker;
    EmailBaseBinding emailBinding;
    DialogFragment emailDialog;

    /**
     * The next page number to ask for. 0 means the first page, which shows the loading view and
     * rebuilds the card list. It only goes up after a non-empty page arrives, so a failed or
     * cut-off page is asked for again with the same number.
     */
    private int rechargePage = 0;
    private int consumePage = 0;
    /** True from a page's request until its answer; a page that onStop cut off is asked again in onStart. */
    private boolean pageLoading = false;
    /**
     * Matched by index with cardNames and with the picker's options. Entry 0 is "" for all cards,
     * so a picked index maps straight to the card number to query.
     */
    public List<String> cardNos = new ArrayList<>();
    public List<String> cardNames = new ArrayList<>();
    /**
     * Starts as "", the same value as the all-cards entry, so loads before any pick are not
     * filtered by card. Refresh, retry and onStart all reuse it.
     */
    private String selectedCardNo = "";

    /**
     * Expects at least 14 characters laid out as year (0–3), month (4–5), day (6–7), hour, minute
     * and second (8–13). It rebuilds them as "year-month-day  hh:mm:ss"; shorter input throws
     * StringIndexOutOfBoundsException.
     */
    private String formatDate(String input){
        String day = input.substring(6,8);
        String month = input.substring(4,6);
        String year = input.substring(0,4);
        String hour = input.substring(8,10);
        String minute = input.substring(10,12);
        String second = input.substring(12,14);
        return year+"-"+month+"-"+day+"  "+hour+":"+minute+":"+second;
    }
    public static boolean isEmail(String email) {
        if (email == null) {
            return false;
        } else {
            // Needs an "@" and a "." with the last dot after the last "@". Text whose only dot
            // comes before the "@" fails, and nothing else about the text is checked.
            return email.contains("@") && email.contains(".") && email.lastIndexOf(".") > email.lastIndexOf("@");
        }
    }

    /**
     * The type is kept in the arguments Bundle under "Type", so it survives the fragment being
     * recreated and is read back in onCreate.
     */
    public static BillRecordFragment newInstance(String type){
        BillRecordFragment fragment = new BillRecordFragment();
        Bundle args = new Bundle();
        args.putString("Type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("Type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view rebuilds. It is detached from its old parent
        // first, because a view that still has a parent cannot be added to another container.
        if(rootView == null) rootView = inflater.inflate(R.layout.fragment_bill_record, container, false);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null) parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
        // pageLoading is still true only if no answer came, and a disposed request means onStop
        // cut it off. The page counter never advanced, so the same page is asked for again for the
        // picked card. The check on pageLoading comes first, so the request field is not read when
        // no load is pending.
        if (pageLoading && request.isDisposed()) {
            if ("consume".equals(type)) {
                loadConsumeRecords(selectedCardNo);
            } else {
                loadRechargeRecords(selectedCardNo);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike cancelRequest, this assumes a request has already been made and that it is not
        // null. A page it cuts off is asked again in onStart.
        request.dispose();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding is made here and not in onCreateView because the view is reused.
        // setupRefresh and setupViews both use it.
        binding = DataBindingUtil.bind(view);
        setupRefresh(binding.refreshLayout);
        setupViews();
    }

    /**
     * Reads the typed text from the dialog's binding, so showEmailDialog must have run first. The
     * address is sent as typed, without calling isEmail. The picked card number goes with it, ""
     * for all cards.
     */
    final void sendEmail(){
        DialogHelper dialogHelper = new DialogHelper(getContext(), getFragmentManager());
        LogUtil.info("邮件",emailBinding.emailInput.getText().toString()+"   "+selectedCardNo);
        Flowable apiSingle;
        ResultObserver resultObserver;
        // Uses the consumption email endpoint for "consume" and the recharge one otherwise. The
        // observer is given the dialog helper and "请稍等..." text, and each of the success, result
        // and error paths dismisses that helper's dialogs.
        if("consume".equals(type)) {
            apiSingle = ServiceFactory.createService(getContext())
                    .sendConsumeBillEmail(emailBinding.emailInput.getText().toString(),selectedCardNo)
                    .compose(SchedulerTransformers.flowableSchedulers(getContext()));
            resultObserver = new ResultObserver<Object>(getContext(), dialogHelper, "请稍等...") {
                @Override
                public void showResultToast(Result result, Object object) {
                    super.showResultToast(result, object);
                    dialogHelper.dismissDialogs();
                }

                @Override
                public void handleError(Throwable e) {
                    super.handleError(e);
                    dialogHelper.dismissDialogs();
                }

                @Override
                public void onSuccess(Result result, Object object) {
                    dialogHelper.dismissDialogs();
                }
            };
        } else {
            apiSingle = ServiceFactory.createService(getContext())
                    .sendRechargeBillEmail(emailBinding.emailInput.getText().toString(),selectedCardNo)
                    .compose(SchedulerTransformers.flowableSchedulers(getContext()));
            resultObserver = new ResultObserver<Object>(getContext(), dialogHelper, "请稍等...") {
                @Override
                public void showResultToast(Result result, Object object) {
                    super.showResultToast(result, object);
                    dialogHelper.dismissDialogs();
                }

                @Override
                public void handleError(Throwable e) {
                    super.handleError(e);
                    dialogHelper.dismissDialogs();
                }

                @Override
                public void onSuccess(Result result, Object object) {
                    dialogHelper.dismissDialogs();
                }
            };
        }
        apiSingle.subscribe(resultObserver);
        // Storing the email observer as the current request lets onStop and onDestroyView dispose
        // it. It also replaces any page load's observer held there.
        request = resultObserver;
    }

    /**
     * Rounds to two decimals by formatting and parsing again, e.g. "12.345" gives 12.35 under
     * DecimalFormat's default half-even rounding, always with a decimal point whatever the device's
     * locale; null or empty gives 0.0, and text that is not a number throws.
     */
    public double parseMoney(String money){
        DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        if(money != null && !money.equals("")) {
            return Double.parseDouble(df.format(Double.parseDouble(money)));
        } else {
            return 0.00;
        }
    }

    /**
     * Gives the list a vertical divider and a non-reversed vertical layout manager, then attaches
     * the given adapter. It is called from setupViews once the adapter exists.
     */
    public void setupRecycler(BaseQuickAdapter adapter){
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.divider_1dp_f4f4f4));
        binding.recyclerView.addItemDecoration(dividerItemDecoration);
        binding.recyclerView.setNestedScrollingEnabled(false);
        WrapContentLineanLayout layoutManager = new WrapContentLineanLayout(getContext(),
                LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
    }

    public void setupRefresh(SmartRefreshLayout refreshLayout){
        refreshLayout.setBackgroundColor(Color.WHITE);
        // Both listeners branch on the type the same way every other method does.
        refreshLayout.setEnableLoadMore(true);
        // pull to refresh: restart from the first page
        refreshLayout.setOnRefreshListener(layout -> {
            if("consume".equals(type)) {
                consumePage = 0;
                // The list is cleared before the new page arrives, but the adapter is only
                // notified when rows come back.
                consumeList.clear();
                loadConsumeRecords(selectedCardNo);
            } else {
                rechargePage = 0;
                rechargeList.clear();
                loadRechargeRecords(selectedCardNo);
            }
        });
        // load more: continue with the next page
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Load-more asks for the current page counter, which already points past the last page
            // shown.
            if("consume".equals(type)) {
                loadConsumeRecords(selectedCardNo);
            } else {
                loadRechargeRecords(selectedCardNo);
            }
        });
    }

    /**
     * Asks the consumption endpoint for the current page of the given card. State 3 serves as the
     * loading view, 1 as the error view with retry, 2 as the empty view and 0 as the content. Only
     * page 0 switches to loading or error, so a later page that fails keeps the rows already
     * shown.
     */
    public void loadConsumeRecords(String cardNo){
        // Set before subscribing so a stop that comes before the answer can be spotted in onStart;
        // hideLoading clears it.
        pageLoading = true;
        if(consumePage == 0){
            binding.multiStateView.setViewState(3);
        }
        Flowable apiSingle = ServiceFactory.createService(getContext())
                .queryConsumeRecords(String.valueOf(consumePage), cardNo)
                .compose(SchedulerTransformers.flowableSchedulers(getContext()));

        ResultObserver resultObserver = new ResultObserver<ConsumeQuery>(getContext()) {
            @Override
            public void showResultToast(Result result, ConsumeQuery consumeQuery) {
                super.showResultToast(result, consumeQuery);
                hideLoading();
                // a first page that failed shows the error view, whose click retries
                if(consumePage == 0) binding.multiStateView.setViewState(1);
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                hideLoading();
                if(consumePage == 0) binding.multiStateView.setViewState(1);
            }

            @Override
            public void onSuccess(Result result, ConsumeQuery consumeQuery) {
                // Only the first page rebuilds the card lists. A picker pick also reloads page 0,
                // so the picker is built again after each pick.
                if(consumePage == 0 && consumeQuery.getCard() != null){
                    cardNames.clear();
                    cardNos.clear();
                    // Entry 0 pairs this label with "", the unfiltered card number, matching the
                    // starting selectedCardNo.
                    cardNames.add("全部车辆");
                    cardNos.add("");
                    for(ConsumeQuery.CardBean cardBean:consumeQuery.getCard()){
                        cardNames.add(cardBean.getCar_no());
                        cardNos.add(cardBean.getCard_no());
                    }

                    showCardPicker();
                }
                // An empty or null record list means no data at all on page 0, or the end of the
                // list on a later page.
                if(consumeQuery.getRecode() == null || consumeQuery.getRecode().isEmpty()){
                    hideLoading();
                    if(consumePage == 0) {
                        binding.multiStateView.setViewState(2);
                        binding.multiStateView.setEmptyText("暂无数据");
                    } else {
                        // Marks the footer as done so load-more stops asking; the page counter is
                        // not advanced.
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        Toast.makeText(BillRecordFragment.this.getContext(), "已无更多数据", Toast.LENGTH_LONG).show();
                    }
                } else {
                    hideLoading();
                    binding.multiStateView.setViewState(0);
                    consumeList.addAll(consumeQuery.getRecode());
                    consumeAdapter.notifyDataSetChanged();
                    // Counting pages from 0: after pages 0 and 1 have arrived, the counter is 2
                    // and load-more asks for "2".
                    consumePage = consumePage + 1;
                }
            }
        };

        apiSingle.subscribe(resultObserver);
        request = resultObserver;
    }

    /**
     * Follows the same flow as loadConsumeRecords, with its own page counter, list and adapter,
     * against the recharge endpoint.
     */
    public void loadRechargeRecords(String cardNo){
        pageLoading = true;
        if(rechargePage == 0){
            binding.multiStateView.setViewState(3);
        }
        Flowable apiSingle = ServiceFactory.createService(getContext())
                .queryRechargeRecords(String.valueOf(rechargePage),cardNo)
                .compose(SchedulerTransformers.flowableSchedulers(getContext()));

        ResultObserver resultObserver = new ResultObserver<RechargeList>(getContext()) {
            @Override
            public void showResultToast(Result result, RechargeList rechargeList) {
                super.showResultToast(result, rechargeList);
                hideLoading();
                // a first page that failed shows the error view, whose click retries
                if(rechargePage == 0) binding.multiStateView.setViewState(1);
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                hideLoading();
                if(rechargePage == 0) binding.multiStateView.setViewState(1);
            }

            @Override
            public void onSuccess(Result result, RechargeList rechargeList) {
                // The card entries from a recharge answer use the same card bean type as
                // consumption, so both tabs fill the picker alike.
                if(rechargePage == 0 && rechargeList.getCard() != null){
                    cardNames.clear();
                    cardNos.clear();
                    cardNames.add("全部车辆");
                    cardNos.add("");
                    for(ConsumeQuery.CardBean cardBean:rechargeList.getCard()){
                        cardNames.add(cardBean.getCar_no());
                        cardNos.add(cardBean.getCard_no());
                    }
                    showCardPicker();
                }
                if(rechargeList.getRecharge() == null || rechargeList.getRecharge().isEmpty()){
                    hideLoading();
                    if(rechargePage == 0) {
                        binding.multiStateView.setViewState(2);
                        binding.multiStateView.setEmptyText("暂无数据");
                    } else {
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        Toast.makeText(BillRecordFragment.this.getContext(), "已无更多数据", Toast.LENGTH_LONG).show();
                    }
                } else {
                    hideLoading();
                    binding.multiStateView.setViewState(0);
                    // The callback parameter hides the field of the same name, so the outer
                    // instance is named to reach the list the adapter shows.
                    BillRecordFragment.this.rechargeList.addAll(rechargeList.getRecharge());
                    rechargeAdapter.notifyDataSetChanged();
                    // Advances only after rows were added, so a failed page is asked for again
                    // with the same number.
                    rechargePage = rechargePage + 1;
                }
            }
        };

        apiSingle.subscribe(resultObserver);
        request = resultObserver;
    }

    public void setupViews(){
        DialogHelper dialogHelper = new DialogHelper(getContext(), getFragmentManager());

        // The picker only exists after a first page brought back a card list. Until then, for
        // example while loading or after a failure, the click does nothing.
        binding.carNumText.setOnClickListener(v -> {
            // no picker until a first page brought the cards (e.g. while it loads or failed)
            if (cardPicker != null) {
                cardPicker.show();
            }
        });
        binding.emailLayout.setOnClickListener(v -> {
            showEmailDialog();
        });

        if("consume".equals(type)) {
            // The list is made before the adapter because createConsumeAdapter hands this same
            // list object to the adapter.
            consumeList = new ArrayList<>();
            consumePage = 0;
            createConsumeAdapter();
            setupRecycler(consumeAdapter);
            // The first load is for the card now picked, which the kept view still shows: all
            // cards until one is chosen.
            loadConsumeRecords(selectedCardNo);

            // Retry reloads the first page of the card now picked (the shown plate).
            binding.multiStateView.setRetryOnClick(unuse -> {
                consumePage = 0;
                consumeList.clear();
                binding.multiStateView.setViewState(3);
                loadConsumeRecords(selectedCardNo);
            });
        } else {
            rechargeList = new ArrayList<>();
            rechargePage = 0;
            createRechargeAdapter();
            setupRecycler(rechargeAdapter);
            loadRechargeRecords(selectedCardNo);
            // Same retry as the consumption branch: start again from page 0 with an empty list for
            // the picked card.
            binding.multiStateView.setRetryOnClick(unuse -> {
                rechargePage = 0;
                rechargeList.clear();
                binding.multiStateView.setViewState(3);
                loadRechargeRecords(selectedCardNo);
            });
        }
    }

    public void createRechargeAdapter(){
        // Binds each row from the list made in setupViews. The status text is fixed, and the time
        // is shown as it arrives, without formatDate.
        rechargeAdapter = new BaseQuickAdapter<RechargeList.RechargeData, BaseViewHolder>(R.layout.item_history_layout, rechargeList) {
            @Override
            protected void convert(BaseViewHolder helper, RechargeList.RechargeData item) {
                helper.setText(R.id.status, "充值成功");
                helper.setText(R.id.time, item.getRecharge_date());
                helper.setText(R.id.cardNum, "ETC卡: "+item.getCard_no());
                helper.setText(R.id.carNum, item.getCar_no());
                // Balance and amount go through parseMoney, so a non-numeric value from the server
                // throws while the row is bound.
                helper.setText(R.id.balance, "余额 "+parseMoney(item.getWrite_confirm_current_balance()));
                helper.setText(R.id.money, "+¥ "+parseMoney(item.getRecharge_amount()));
            }
        };
    }

    public void createConsumeAdapter(){
        consumeAdapter = new BaseQuickAdapter<ConsumeQuery.Record, BaseViewHolder>(R.layout.item_consumer_list, consumeList) {
            @Override
            protected void convert(BaseViewHolder helper, ConsumeQuery.Record item) {
                helper.setText(R.id.enter, item.getEn_station_name());
                // formatDate needs the 14-character time layout; a shorter time throws while the
                // row is bound.
                helper.setText(R.id.enterTime, ""+formatDate(item.getEn_time()));
                helper.setText(R.id.exit, item.getEx_station_name());
                helper.setText(R.id.exitTime, ""+formatDate(item.getEx_time()));
                helper.setText(R.id.carNum, item.getVlp());
                helper.setText(R.id.cardNum, "ETC卡 "+item.getCard_id());
                // The raw amount is first rounded by parseMoney, then passed to MoneyUtils.divide
                // with 100.0 and 2.
                helper.setText(R.id.money,"-¥ "+ MoneyUtils.divide(parseMoney(item.getLast_money()),100.0,2));
            }
        };
    }

    /**
     * A new picker is built each time the card list reloads.
     */
    public void showCardPicker(){
        // The picker shows the current cardNames list. The pick listener indexes both matched
        // lists with the same index.
        cardPicker = new OptionPicker(getActivity(), cardNames);

        cardPicker.setCanceledOnTouchOutside(false);
        cardPicker.setDividerRatio(0f);
        cardPicker.setTextColor(0xff727377);
        cardPicker.setDividerColor(0xffd0d2d8);
        cardPicker.setOffset(1);
        cardPicker.setCycleDisable(true);
        cardPicker.setTextSize(20);
        cardPicker.setCancelTextColor(0xff00cca1);
        cardPicker.setSubmitTextColor(0xff00cca1);
        cardPicker.setCancelTextSize(14);
        cardPicker.setSubmitTextSize(14);
        cardPicker.setTopBackgroundColor(Color.WHITE);
        cardPicker.setTopHeight(50);
        cardPicker.setTopLineColor(0xffd0d2d8);
        cardPicker.setTopLineHeight(1);

        cardPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                binding.carNumText.setText(cardNames.get(index));
                // Stored so that refresh, load-more, retry and onStart keep querying the chosen
                // card.
                selectedCardNo = cardNos.get(index);

                if("consume".equals(type)) {
                    consumePage = 0;
                    consumeList.clear();
                    // A new card restarts from page 0 with an empty list, so rows from different
                    // cards are never mixed.
                    loadConsumeRecords(cardNos.get(index));
                } else {
                    rechargePage = 0;
                    rechargeList.clear();
                    loadRechargeRecords(cardNos.get(index));
                }
            }
        });
    }

    /**
     * Called on every answer path, and clearing pageLoading here tells onStart that nothing is
     * pending.
     */
    public void hideLoading(){
        pageLoading = false;
        // A pull from the header ends the refresh; otherwise the load-more footer is finished,
        // including for loads that neither gesture started.
        if(binding.refreshLayout.getState().isHeader) {
            binding.refreshLayout.finishRefresh();
        } else {
            binding.refreshLayout.finishLoadMore();
        }
    }

    public void showEmailDialog(){
        com.mylhyl.circledialog.CircleDialog.Builder paramsBuilder = new com.mylhyl.circledialog.CircleDialog.Builder();
        paramsBuilder.setBodyView(R.layout.layout_show_email, contentView -> {
            contentView.setBackgroundDrawable(new com.mylhyl.circledialog.res.drawable.CircleDrawable(Color.WHITE, 0, 0, 0, 0));
            // The binding is set when the dialog body is created, and sendEmail reads the input
            // from it.
            emailBinding = DataBindingUtil.bind(contentView);
            emailBinding.confirmButton.setOnClickListener(new BillRecordEmailClickListener(this));
            emailBinding.closeLayout.setOnClickListener(new BillRecordCancelClickListener(this));
        });
        paramsBuilder.configDialog(contentParams -> contentParams.gravity = Gravity.CENTER);
        paramsBuilder.setWidth(0.8f);
        // The dialog reference is kept in a field.
        emailDialog = paramsBuilder.show(getFragmentManager());
    }

    protected void cancelRequest() {
        // Skips a null request, for example before any load, and one already disposed, so it can
        // be called at any point in the lifecycle.
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
    }
}
