/*
 * Bottom-anchored, dialog-style screen that connects the phone to a Bluetooth reader. When the
 * stored user information already has a serial code, it shows that device and posts what-code 7 to
 * the inherited handler. Otherwise it scans for up to 10 seconds on a background thread, keeps
 * only devices matching four vendor codes and lists them for the user to pick. Picking a device
 * saves its MAC address and labelled name, then takes the same handler path. Connection outcomes
 * arrive as MessageBluetooth events on the main thread: success either runs the card verification
 * request or closes after one second, and failures count toward a help view. Each show* method
 * sets the same group of shared views, so the one called last decides what is visible.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivityDialogBinding;
import com.example.xotucher.obu.molde.MessageBluetooth;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.tools.DensityUtil;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.example.xotucher.obu.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.ixmelia.blereader.service.FoundDevice;
import com.ixmelia.blereader.service.ObuManager;
import com.ixmelia.blereader.service.ReaderStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogActivity extends BaseBindingActivity<ActivityDialogBinding> {

    /**
     * Result of the most recent scanDevices call, written on the background scan thread and read
     * right after it there.
     */
    ReaderStatus scanResult = null;
    /**
     * Replaced by a fresh ObuManager on every startScan call.
     */
    public ObuManager scanner = null;
    /**
     * Counts FAIL events for this activity instance; nothing shown here resets it, so it keeps
     * growing across retries.
     */
    public int failCount = 0;
    /**
     * Reassigned to a new empty list at each scan start; scanDevices fills it, and the filter in
     * startScan trims it before it backs the adapter.
     */
    List<FoundDevice> devices;
    /**
     * Rebuilt on each updateDeviceList call that finds devices.
     */
    BaseQuickAdapter<FoundDevice,BaseViewHolder> adapter;

    public DialogActivity() {
        // 此 Handler 未被保存,不会收到消息
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 17:
                        updateDeviceList();
                        break;
                    case 34:
                        showScanFailed();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Compares the full display size with the size apps get and treats any shortfall as a
     * navigation bar. Example: a real size of 1080x2340 against a usable 1080x2210 gives a height
     * difference of 130, so the result is true. Below API 17 the real metrics are never filled, so
     * both real sizes stay 0, the differences are zero or negative and the result is false.
     */
    public static boolean hasNavigationBar(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        //获取整个屏幕的尺寸
        if(Build.VERSION.SDK_INT>=17){
            display.getRealMetrics(metrics);
        }
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;

        DisplayMetrics metrics1 = new DisplayMetrics();
        //获取内部区域的尺寸
        display.getMetrics(metrics1);
        int heightPixels1 = metrics1.heightPixels;
        int widthPixels1 = metrics1.widthPixels;
        //判断尺寸差值
        return widthPixels-widthPixels1>0||heightPixels-heightPixels1>0;
    }

    /**
     * Returns the system navigation_bar_height dimension in pixels. It returns 0 when the resource
     * is missing (getIdentifier then gives 0) or when hasNavigationBar finds no bar.
     */
    public static int getNavigationBarHeight(Activity activity){
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        // 获取虚拟按键高度
        if (resourceId > 0 && hasNavigationBar(activity)) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return   height;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog;
    }

    /**
     * Appends a vendor name for the first of JL, WJ, WD and JY found in the device name, tested in
     * that order, so a name holding both WJ and JL gets the JL label. It returns an empty string,
     * not the input, when none match.
     */
    public String  addVendorLabel(String deviceName){
        String label="";
        if(deviceName.contains("JL")){
            label=deviceName+" - 聚利";
        }else if(deviceName.contains("WJ")){
            label=deviceName+" - 万集";
        }else if(deviceName.contains("WD")){
            label=deviceName+" - 握奇";
        }else if(deviceName.contains("JY")){
            label=deviceName+" - 金溢";
        }
        return label;
    }

    @Override
    public void onCardReady(){
    }

    @Override
    public void initViews() {
        // Registration here is undone in onStop and done again in onStart, so events that arrive
        // while the screen is stopped are not received.
        EventBus.getDefault().register(this);
        setupWindow();
        setupAnimations();
        binding.closeImage.setOnClickListener(this);
        binding.reselectText.setOnClickListener(this);
        binding.helpText.setOnClickListener(this);
        // Chooses between reconnecting the saved device and scanning, based on the stored serial
        // code.
        connectOrScan();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockPortrait(false);
    }

    public void connectOrScan(){
        // A null or empty serial code means no device has been picked yet. After a pick in
        // updateDeviceList the stored code is the labelled name, so later calls take the reconnect
        // branch.
        if(getUserInformation().getSnCode()==null||getUserInformation().getSnCode().equals("")){
            startScan();
        }else {
            showConnected();
            // This is the same message the device-pick listener posts; its handling lives in the
            // base class.
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * Switches from the loading state to the result list after a successful scan. It reads the
     * devices field, so it must run after startScan's filter has trimmed that list.
     */
    public void updateDeviceList(){
        binding.multiStateView.setViewState(3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.recyclerView.setLayoutManager(layoutManager);
        // 1.1 如果没有搜到蓝牙设备
        if(devices.isEmpty()){
            binding.multiStateView.setVisibility(View.GONE);
            binding.bottomLayout.setVisibility(View.VISIBLE);
            // Retry restores the loading views and starts a fresh scan, which replaces both the
            // devices list and the ObuManager.
            binding.actionButton .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    binding.loadingLayout.setVisibility(View.VISIBLE);
                    binding.multiStateView.setVisibility(View.VISIBLE);
                    binding.bottomLayout.setVisibility(View.GONE);
                    binding.loadingText.setText("搜索中...");
                    startScan();
                }
            });
            binding.tryAgainText.setText("重新搜索");
            binding.titleText.setText("未搜索到蓝牙设备");
            binding.loadingLayout.setVisibility(View.GONE);
        }else {
            // 1.2如果发现蓝牙设备
            binding.loadingLayout.setVisibility(View.GONE);
            binding.multiStateView.setViewState(0);
            // One row per device in the filtered list; each row shows the vendor-labelled name.
            adapter = new BaseQuickAdapter<FoundDevice, BaseViewHolder>(R.layout.buletoothchoice_item, devices) {
                @Override
                protected void convert(BaseViewHolder helper, FoundDevice item) {
                    helper.setText(R.id.text_sn_name,addVendorLabel(item.getName()));
                    // Picking a device stores its MAC and labelled name as the serial code before
                    // posting message 7. The saved user information is therefore in place when
                    // that message is handled and on the next connectOrScan.
                    helper.getView(R.id.bangding_now).setOnClickListener(v ->{
                        LogUtil.info("点击数据情况",new Gson().toJson(item)+"    "+item.getName()+"     "+item.getAddress());
                        userInfo.setMacAddress(item.getAddress());//保存用户的mac
                        userInfo.setSnCode(addVendorLabel(item.getName()));
                        saveUserInformation(userInfo);//保存用户信息,蓝牙mac
                        binding.loadingText.setText("连接中...");
                        binding.loadingLayout.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(7);
                    });
                }
            };
            binding.recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Reading and writing back the root layout's own height and width leaves its size unchanged. The
     * bottom padding is 16dp plus the navigation bar height, which keeps the bottom-gravity window
     * clear of the system bar.
     */
    public void setupWindow(){
        Window win = getWindow();
        getWindowManager().getDefaultDisplay();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.rootLayout.getLayoutParams();
        int  height=params.height;
        int   width=params.width;
        params.height=height;
        params.width=width;
        binding.rootLayout.setLayoutParams(params);
        win.getDecorView().setPadding(0, 0, 0,DensityUtil.dpToPx(context,16)+getNavigationBarHeight(this));
        // 设置窗口在底部显示
        win.setGravity(Gravity.BOTTOM);
    }

    /**
     * Sets the switcher transitions that play whenever a show* method changes the displayed child.
     */
    public void setupAnimations(){
        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
        binding.viewSwitcher.setInAnimation(slideIn);
        binding.viewSwitcher.setOutAnimation(slideOut);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Shared click handler for views registered with this activity; the help view's listener
        // in showFinalFailure also forwards here.
        switch (view.getId()){
            case R.id.manual:
                disconnectDevice();
                startScan();
                break;
            case R.id.close:
                disconnectDevice();
                finish();
                break;
            case R.id.connect_fail:
                WXPayEntryActivity.openUrl(DialogActivity.this, "https://help-center.example/help/", "帮助中心");
                break;
        }
    }

    /**
     * Receives connection results on the main thread while the activity is registered with
     * EventBus; an event with a null status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onEvent(MessageBluetooth messageBluetooth) {
        if(messageBluetooth.getStatus()!=null) {
            switch (messageBluetooth.getStatus()) {
                case SUCCESS:
                    // 1. 蓝牙连接成功
                    showConnectSuccess();
                    LogUtil.info("收到消息","跳转");
                    // A nonzero vertify extra, such as the value 1 that FirstUseActivity sends,
                    // routes success through the verification request. Otherwise the screen
                    // reloads the saved user information and closes one second later.
                    if(getIntent().getIntExtra("vertify",0)!=0){
                        verifyCard();//请求网络
                    }else {
                        userInfo=getUserInformation();
                        LogUtil.info("读卡dialog成功",userInfo.toString());
                        // The timer is observed on the main thread and tracked with
                        // addSubscription, so finish runs after the success view has shown for
                        // about a second.
                        addSubscription(Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                            finish();
                        }));
                    }
                    break;
                case FAIL:
                    failCount++;
                    // Only a count of exactly 3 shows the help view; counts 1, 2 and 4 onward show
                    // the retry view.
                    if(failCount==3) {
                        showFinalFailure();
                    }else {
                        showConnectFailed();
                    }
                    // 1. 蓝牙连接失败
                    binding.titleText.setText(messageBluetooth.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initViews already registers this activity, and EventBus throws if a subscriber registers
        // twice, so this guard skips the first start and re-registers only after onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 展示已保存的蓝牙设备
     */
    public void showConnected(){
        binding.viewSwitcher.setDisplayedChild(0);
        binding.titleText.setText("蓝牙设备");
        binding.statusLayout.setVisibility(View.VISIBLE);
        binding.loadingLayout.setVisibility(View.VISIBLE);
        binding.tryAgainText.setVisibility(View.GONE);
        binding.helpText.setVisibility(View.GONE);
        // Shows the saved serial code, which after a pick is the vendor-labelled name.
        binding.nameText.setText(userInfo.getSnCode());
        // INVISIBLE rather than GONE keeps the status image's space, so the layout does not change
        // when a result icon is shown later.
        binding.connectStatusImage.setVisibility(View.INVISIBLE);
        binding.multiStateView.setVisibility(View.VISIBLE);
        binding.bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 连接失败,可以重新连接
     */
    public void showConnectFailed(){
        binding.viewSwitcher.setDisplayedChild(0);
        binding.titleText.setText("连接失败");
        binding.statusLayout.setVisibility(View.VISIBLE);
        binding.loadingLayout.setVisibility(View.GONE);
        binding.tryAgainText.setVisibility(View.VISIBLE);
        binding.helpText.setVisibility(View.GONE);
        binding.nameText.setText(userInfo.getSnCode());
        binding.connectStatusImage.setVisibility(View.VISIBLE);
        binding.multiStateView.setVisibility(View.VISIBLE);
        binding.bottomLayout.setVisibility(View.GONE);
        binding.connectStatusImage.setImageResource(R.drawable.ic_blutooth_error_svg);
        // Try-again goes through connectOrScan, which reconnects the same device instead of
        // scanning while a serial code is saved.
        binding.tryAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectOrScan();
            }
        });
    }

    /**
     * Shown on the third failure: the help entry replaces the try-again action.
     */
    public void showFinalFailure(){
        binding.viewSwitcher.setDisplayedChild(0);
        binding.titleText.setText("连接失败");
        binding.nameText.setText(userInfo.getSnCode());
        binding.statusLayout.setVisibility(View.VISIBLE);
        binding.statusLayout.setVisibility(View.VISIBLE);
        binding.loadingLayout.setVisibility(View.GONE);
        binding.tryAgainText.setVisibility(View.GONE);
        binding.helpText.setVisibility(View.VISIBLE);
        binding.connectStatusImage.setVisibility(View.VISIBLE);
        binding.connectStatusImage.setImageResource(R.drawable.ic_blutooth_error_svg);
        binding.multiStateView.setVisibility(View.VISIBLE);
        binding.bottomLayout.setVisibility(View.GONE);
        // Forwards taps to the activity's onClick so that its view-id switch decides the action,
        // just as the listener set in initViews does.
        binding.helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogActivity.this.onClick(v);
            }
        });
    }

    public void showConnectSuccess(){
        binding.viewSwitcher.setDisplayedChild(0);
        binding.titleText.setText("连接成功");
        binding.connectStatusImage.setVisibility(View.VISIBLE);
        binding.reselectText.setText("重新选择");
        binding.nameText.setText(userInfo.getSnCode());
        // The status row is hidden with INVISIBLE, so it keeps its place in the layout.
        binding.statusLayout.setVisibility(View.INVISIBLE);
        binding.connectStatusImage.setImageResource(R.drawable.ic_modify_sucess_svg);
        binding.multiStateView.setVisibility(View.VISIBLE);
        binding.bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Each call creates and resets a new ObuManager and a new devices list, then runs the blocking
     * scan off the main thread. The emitted service code decides between listing devices and
     * showing the scan failure.
     */
    void startScan() {
        scanner = new ObuManager(getApplicationContext());
        scanner.reset();
        showSelectDevice();
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.loadingText.setText("搜索中...");
        LogUtil.info("充值","搜索设备WQ");
        // 开启搜索
        devices = new ArrayList<>();
        // scanDevices blocks for up to 10000 ms on the background scheduler. Looper.prepare is
        // called first because that thread has no looper. The looper is told to quit before
        // Looper.loop, so the loop runs what was posted to it and the thread ends.
        addSubscription(Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            Looper.prepare();
            scanResult = scanner.scanDevices(devices, 10000L);
            // Emits the reader's service code; the subscriber treats 0 as success and any other
            // value as failure.
            emitter.onNext(scanResult.getServiceCode() );
            LogUtil.info("充值", "WQ"+scanResult.getServiceInfo()+"   "+scanResult.getMessage());
            Looper.myLooper().quitSafely();
            Looper.loop();
        }).compose(SchedulerTransformers.observableSchedulers()).subscribe(o -> {
            // The value is the boxed service code emitted from the scan thread.
            if ((Integer) o == 0) {
                for (Iterator<FoundDevice> iterator = devices.iterator(); iterator.hasNext();) {
                    FoundDevice foundDevice = iterator.next();
                    // Keeps only devices whose name contains one of the four vendor codes
                    // recognised by addVendorLabel. Removal goes through the iterator so the
                    // list can change while it is being walked.
                    if(!foundDevice.getName().contains("JL")&&!foundDevice.getName().contains("JY")&&!foundDevice.getName().contains("WD")&&!foundDevice.getName().contains("WJ")){
                        iterator.remove();
                    }
                    // Logs every scanned device, including any just removed.
                    LogUtil.info("蓝牙情况",new Gson().toJson(foundDevice));
                }
                // If every device was filtered out, the list is empty and updateDeviceList shows
                // the retry layout.
                updateDeviceList();
            } else {
                showScanFailed();
            }
        }));
    }

    /**
     * Used when the scan itself fails, which is different from finding nothing. Its button first
     * shows the saved-device view, then scans again, and startScan switches to the list page.
     */
    public void showScanFailed(){
        // 展示搜索失败
        binding.statusLayout.setVisibility(View.GONE);
        binding.titleText.setText("搜索蓝牙失败");
        binding.viewSwitcher.setDisplayedChild(1);
        binding.nameText.setText(userInfo.getSnCode());
        binding.multiStateView.setVisibility(View.GONE);
        binding.bottomLayout.setVisibility(View.VISIBLE);
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConnected();
                startScan();
            }
        });
    }

    /**
     * Device-list page in its loading state, shown at the start of every scan.
     */
    public void showSelectDevice(){
        binding.viewSwitcher.setDisplayedChild(1);
        binding.multiStateView.setViewState(3);
        binding.titleText.setText("请选择蓝牙设备");
        binding.statusLayout.setVisibility(View.VISIBLE);
        binding.loadingLayout.setVisibility(View.VISIBLE);
        binding.tryAgainText.setVisibility(View.GONE);
        binding.helpText.setVisibility(View.GONE);
        binding.multiStateView.setVisibility(View.VISIBLE);
        binding.bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 进行二次验证,跳转验证界面
     */
    public void verifyCard(){
        // Asks the server for the card's verification status by card ID; the observer is tracked
        // with addSubscription after subscribing.
        Flowable apiSingle = ServiceFactory
                .createService(context)
                .queryVerifyStatus(userInfo.getCardId())
                .compose(SchedulerTransformers.flowableSchedulers(context));
        ResultObserver resultObserver = new ResultObserver<Integer>(context) {
            @Override
            public void onSuccess(Result result, Integer integer) {
                // Status 0 opens the verification screen; any other value opens RechargeActivity
                // with vertify set to 1. Both branches finish this screen.
                if(integer.intValue()==0){
                    Intent intent=new Intent(context, VertifyActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent=new Intent(context, RechargeActivity.class);
                    intent.putExtra("vertify",1);//带入标志位
                    startActivity(intent);
                }
                finish();
            }
        };
        apiSingle.subscribe(resultObserver);
        addSubscription(resultObserver);
    }
}
