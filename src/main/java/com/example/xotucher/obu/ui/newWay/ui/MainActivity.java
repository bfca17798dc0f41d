/*
 * Drives the home screen of a card-balance and recharge app. It greets the user by hour, loads
 * banner ads, checks the server for a newer app version and asks for privacy-policy consent on
 * first run. Taps on recharge, balance and query entries pass a chain of gates: login through
 * LoginActivity, resumed by request code in onActivityResult; GPS on; a location prompt; then
 * location and storage permissions. After those gates, the fromBalanceCard flag picks the balance
 * dialog or the charge-switch query. A sticky Bluetooth card-read event fills in the balance, and
 * a broadcast receiver restarts the chain when the adapter turns on.
 */
package com.example.xotucher.obu.ui.newWay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Flowable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivityMain2Binding;
import com.example.xotucher.obu.molde.AdEntity;
import com.example.xotucher.obu.molde.ChargeSwitcher;
import com.example.xotucher.obu.molde.MessageBluetooth;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.VersionApp;
import com.example.xotucher.obu.tools.GpsUtils;
import com.example.xotucher.obu.tools.LocationUtils;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.MoneyUtils;
import com.example.xotucher.obu.tools.RsaUtil;
import com.example.xotucher.obu.tools.permission.AlwaysDeniedDialog;
import com.example.xotucher.obu.tools.permission.AppDialog;
import com.example.xotucher.obu.tools.permission.RationaleDialog;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.example.xotucher.obu.ui.newWay.ui.login.LoginActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.BillRecordActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.DialogActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.FirstUseActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.RechargeActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.SupplyActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.VertifyActivity;
import com.example.xotucher.obu.ui.newWay.ui.setting.SettingsActivity;
import com.example.xotucher.obu.wxapi.WXPayEntryActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseBindingActivity<ActivityMain2Binding> {

    // 蓝牙状态监听
    private IntentFilter intentFilter;
    /**
     * Listens for adapter state changes; it is registered once in initViews and unregisters itself
     * after the adapter reports on.
     */
    private BluetoothListenerReceiver bluetoothReceiver = null;
    DecimalFormat moneyFormat;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it stays 0 until the
     * first press.
     */
    private long lastBackPressTime;
    /**
     * Set by the tapped entry: true for balance and switch-card, false for recharge. It is read
     * only after both permissions are granted, to choose the next screen.
     */
    private boolean fromBalanceCard = false;
    /**
     * Shows the dialog for permanently denied permissions; it must exist before any permission
     * callback fires, so initViews builds it early.
     */
    private AlwaysDeniedDialog permissionHelper;
    /**
     * Backing list handed to the ad adapter; loadAds replaces its contents in place so the adapter
     * built over it reads the same list.
     */
    List<AdEntity> adList = new ArrayList<>();
    /**
     * Rebuilt by setupAdList on each successful ad load.
     */
    private BaseQuickAdapter<AdEntity, BaseViewHolder> adapter;

    @Override
    public int getLayoutId() {

        // Decrypts a fixed Base64 string with a fixed public key and prints the result to standard
        // output each time the layout id is read.
        System.out.println(
                RsaUtil.decryptByPublicKey("kbzjdbkdoAkMSNAxEDY9SiiyFATsNjmwPoGWDuhPT6vjNqcMC15/iTAufVb92RJccczpJFmIMI01HlAyOsuqk6I9oSx6DOwT60ahJDXtCEPuy0BX1DNLZ6iNzNN7wRKi1SojZ9x4pm66lTozotCzr7ddGVIQJGdrdykgGUQ5dVatIUxAs5FWQQ4SJpvayE0gum7K+qKpoY+2l+N3oYHKjhsnffr+r0vPZeteDnByEbgYf2asKFr6R6ZfEEwgt7QjfiWNMbHOBHkFPNuy1PpouAoKdQb/OsUNwkpNVwyyE33MUflfu0KIijZ+7ghU/jqQDkugTOijVnOdRyVBSNv8CA==",
                        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8foOoZBwrudv8OQ1GKmoz2yxnG4PyVRgn6bHdpBLBCARiclt684qbkR8ajPoVckZgmW3RtCuLkC5lq61lJtGFxjbkiknFFfMryydXez41JsRDehwR2p6UOi1/A4SiXqLJVDvGzSB18lSWlixcBsLKOcBNfDvc/w9FoCWShncMuA7HsnCNh/E1rXle6zyQWXE56Fu3nKqkb6ln9l0lgXJqzkkjNY7Fy5uCYCyVRtwWd4TpvIiZI+dckKUkXkneyNw97KgsrCK2MO+Oecb0go6g6rErPi2nNL7Agii2wDMfO9nkJJLThwAK3xnIApPkwwfOha1e0gb6y4KKvwQ002jAwIDAQAB"));
        return R.layout.activity_main2;
    }


    /**
     * Sticky delivery on the main thread means a card-read event posted before this activity
     * registers still arrives during the register call in initViews. On SUCCESS the stored balance
     * is passed to MoneyUtils.divide with 100.0 and 2 and formatted with "#.00": a result of 12.34
     * prints "12.34", while 0.5 prints ".50" because the pattern drops a zero integer part. Any
     * other status leaves the screen unchanged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void getEvent(MessageBluetooth messageBluetooth) {
        LogUtil.info("收到消息", getUserInformation().toString());
        if (messageBluetooth.getStatus() == MessageBluetooth.MessageStatus.SUCCESS) {
            // Recorded so onRestart can redraw the balance when the user comes back to this
            // screen.
            cardRead = true;
            binding.getBalanceText.setVisibility(View.GONE);
            binding.switchCardText.setVisibility(View.VISIBLE);
            binding.balanceText.setText(moneyFormat.format(MoneyUtils.divide(getUserInformation().getBalance(), 100.0, 2)));
        }
    }

    @Override
    public void initViews() {
        // Accent-coloured status bar with dark icons so the icons stay readable on it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorAccent)//状态栏颜色
                .statusBarDarkFont(true)
                .init();

        // This must be set before any balance is formatted. getEvent and onRestart both use
        // moneyFormat, and a sticky MessageBluetooth reaches getEvent during the register below.
        moneyFormat = new DecimalFormat("#.00");
        EventBus.getDefault().register(this);
        // Every clickable entry routes to onClick below, which branches on the view id.
        binding.settingsImage.setOnClickListener(this);
        binding.getBalanceText.setOnClickListener(this);
        permissionHelper = new AlwaysDeniedDialog(this);
        binding.rechargeCard.setOnClickListener(this);
        binding.chargeQueryText.setOnClickListener(this);
        binding.accountText.setOnClickListener(this);
        binding.orderText.setOnClickListener(this);
        binding.switchCardText.setOnClickListener(this);
        binding.helpText.setOnClickListener(this);
        // Prefix depends on the current hour, see getGreeting.
        binding.greetText.setText(getGreeting() + ",畅达用户");
        // 注册广播接收器以监听蓝牙设备状态的改变
        intentFilter = new IntentFilter();
        // The receiver acts only on this one action.
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        bluetoothReceiver = new BluetoothListenerReceiver();
        // Once the receiver has seen the adapter turn on, it unregisters, and no later state
        // change reaches it.
        registerBluetoothReceiver();
        // The banner is hidden when GPS is off at start; nothing in this screen shows it again.
        if (!GpsUtils.isEnabled(this)) {
            binding.bannerView.setVisibility(View.GONE);
        }
        // Both requests below run asynchronously and update the screen from their callbacks.
        loadAds();
        checkAppVersion();
        // 检查隐私政策是否已接受
        if (!PrefsStore.isPolicyAccepted(this)) showPrivacyDialog();
    }


    /**
     * Base-class hook; when called it goes straight to VertifyActivity.
     */
    @Override
    public void onCardReady() {
        navigateTo(VertifyActivity.class);
    }


    //    查询充电开关
    public void queryChargeSwitch() {
        // Asks the server whether charging is open. Status 2 swaps the spinner for an error dialog
        // with the server message, and its button only closes the dialogs. Any other status closes
        // the spinner and continues to openRechargeOrFirstUse. The toast and error overrides also
        // close the spinner, so it does not stay up on those paths.
        loadingManager.showWaiting("查询中...");
        // The raw Flowable is composed with the shared scheduler transformer before anything
        // subscribes.
        Flowable resultFlowable = ServiceFactory.createServiceWithMode(context, false).getChargeSwitch()
                .compose(SchedulerTransformers.flowableSchedulers(context));
        ResultObserver<ChargeSwitcher> disposable = new ResultObserver<ChargeSwitcher>(context) {
            @Override
            public void showResultToast(Result resultResult, ChargeSwitcher result) {
                super.showResultToast(resultResult, result);
                loadingManager.dismissDialogs();
            }

            @Override
            public void handleError(Throwable throwable) {
                super.handleError(throwable);
                loadingManager.dismissDialogs();
            }

            @Override
            public void onSuccess(Result listResult, final ChargeSwitcher result) {
                LogUtil.info("开关", listResult.toString() + "  " + result.toString());
                if (result.getStatus() == 2) {
                    loadingManager.showError(() -> loadingManager.dismissDialogs(), result.getMessage());
                } else {
                    loadingManager.dismissDialogs();
                    openRechargeOrFirstUse();
                }
            }
        };
        // Subscribing starts the request; the observer is then handed to addSubscription.
        resultFlowable.subscribe(disposable);
        addSubscription(disposable);

    }


    /**
     * A null userInfo counts as logged out.
     */
    public boolean isLoggedIn() {
        return userInfo != null ? userInfo.isLogin() : false;
    }


    /**
     * Resumes the action that needed a login. Each request code matches the one onClick gave
     * LoginActivity: 1 is charge query, 2 is recharge, 5 is settings and 9 is bill record.
     * Settings is opened for result with code 6, which lands in default. Results other than
     * RESULT_OK are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    navigateTo(SupplyActivity.class);
                    break;
                case 2:
                    checkLocationAndProceed();
                    break;
                case 5:
                    startActivityForResult(new Intent(this, SettingsActivity.class), 6);
                    break;
                case 9:
                    navigateTo(BillRecordActivity.class);
                    break;
                default:
                    break;
            }
        }
        LogUtil.info("MainActivity", "返回数据" + requestCode + "  result   " + resultCode);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first, then this switch on the view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.recharge: {
                // Recharge needs a login; false here makes the permission chain end in
                // queryChargeSwitch.
                fromBalanceCard = false;
                if (isLoggedIn()) {
                    checkLocationAndProceed();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            }
            // Balance and switch-card skip the login check; with the flag true the chain ends in
            // DialogActivity.
            case R.id.switchCard:
            case R.id.getBalance:
                fromBalanceCard = true;
                checkLocationAndProceed();
                break;

            // Logged-out users go to login with code 1, and onActivityResult then opens
            // SupplyActivity.
            case R.id.charegeQuery: {
                if (isLoggedIn()) {
                    navigateTo(SupplyActivity.class);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            }
            case R.id.acount:
                if (isLoggedIn()) {
                    navigateTo(BillRecordActivity.class);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 9);
                }
                break;
            case R.id.settings:
                if (isLoggedIn()) {
                    navigateTo(SettingsActivity.class);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 5);
                }
                break;
            // Opens the help web page in the app's web screen with its title.
            case R.id.heip:
                WXPayEntryActivity.openUrl(context, "https://app.example/help/", "帮助中心");
                break;
            // Opens the WeChat mini program, see openMiniProgram.
            case R.id.order:
                openMiniProgram();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Double press to exit. The first back press shows a toast and stores the time. A second press
     * within 2000 ms finishes and exits the process. For example, presses at 0 and 1500 ms exit,
     * while presses at 0 and 2500 ms show the toast again and restart the window. Since
     * lastBackPressTime starts at 0, the first press always shows the toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                    // System.exit after finish ends the whole process, not only this activity.
                    System.exit(0);
                }
                return true;
            }
            // Reached only for back events whose action is not ACTION_DOWN.
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }


    /**
     * The lifecycle log lines here and below call userInfo.toString, so userInfo must be non-null
     * whenever these methods run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info("声明周期  onpause", userInfo.toString());
        // The banner pauses while the screen is hidden and resumes in onResume.
        binding.bannerView.pause();
    }

    /**
     * onRestart runs before onStart and onResume, so it reads getUserInformation directly instead
     * of the userInfo that onResume refreshes. The balance is redrawn only after a card read and
     * only for a non-zero balance; a zero balance keeps the previous text.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.info("声明周期  onrestart", userInfo.toString());
        if (getUserInformation() != null && getUserInformation().getBalance() != 0 && cardRead) {
            binding.balanceText.setText(moneyFormat.format(MoneyUtils.divide(getUserInformation().getBalance(), 100.0, 2)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return so isLoggedIn and openRechargeOrFirstUse see the current user.
        userInfo = getUserInformation();
        LogUtil.info("消息重新聚焦", userInfo.toString());
        binding.bannerView.resume();
        LogUtil.info("声明周期  onresume", userInfo.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.info("声明周期  onstart", userInfo.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.info("声明周期  onstop", userInfo.toString());
    }

    /**
     * Inner class, so it can use the activity's loadingManager and flow. TURNING_ON shows a
     * spinner. ON closes it, restarts checkLocationAndProceed and unregisters the receiver. The
     * other listed states are only logged. Unknown values, including the default 0 when the extra
     * is missing, return silently.
     */
    public class BluetoothListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                String blueString = "";
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        loadingManager.dismissDialogs();
                        LogUtil.info("蓝牙状态", "已打开");
                        checkLocationAndProceed();
                        // After this, only the first switch-on following initViews resumes the
                        // flow.
                        unregisterReceiver(bluetoothReceiver);
                        return;
                    case BluetoothAdapter.STATE_OFF:
                        blueString = "已关闭";
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        blueString = "关闭中";
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        LogUtil.info("蓝牙状态", "打开中");
                        loadingManager.showWaiting("打开蓝牙中...");
                        return;
                    case BluetoothAdapter.STATE_CONNECTED:
                        blueString = "连接";
                        break;
                    case BluetoothAdapter.STATE_CONNECTING:
                        blueString = "连接中";
                        break;
                    default:
                        return;
                }
                LogUtil.info("蓝牙状态", blueString);
            }
        }
    }


    /**
     * Runs the root check and then the emulator check. Each positive result shows its own warning
     * through showLoading, so a rooted emulator gets both calls. The emulator callback only logs
     * the detail string. PermissionResumeListener calls this after the privacy policy is accepted.
     */
    public void checkDeviceSecurity() {
        //Root 检测
        boolean isRoot = com.lahm.library.EasyProtectorLib.checkIsRoot();
        if (isRoot) {
            showLoading("当前设备为root设备，存在数据隐患！");
        }
        boolean checkResult = com.lahm.library.EasyProtectorLib.checkIsRunningInEmulator(this, new com.lahm.library.EmulatorCheckCallback() {
            @Override
            public void findEmulator(String result) {
                LogUtil.info("设备", result);
            }
        });
        if (checkResult) {
            showLoading("当前设备为模拟器设备，存在数据隐患！");
        }
    }

    /**
     * The role string selects what follows a grant. The location prompt calls this with "0". Once
     * location is granted, it calls itself with "4" for storage, and a storage grant then branches
     * on fromBalanceCard. A denial at any step stops the chain; the always-denied dialog appears
     * only when the library reports a permanent denial. RationaleDialog is shown whenever the
     * library asks for a rationale.
     */
    private void handlePermissionRequest(String role, String... permissions) {
        AndPermission.with(this).runtime().permission(permissions).rationale(
                new RationaleDialog()).onGranted(
                permission -> {
                    LogUtil.info("验证", "通过" + String.valueOf(permission));
                    if (role.equals("0")) {
                        handlePermissionRequest("4", Permission.Group.STORAGE);
                    } else if (role.equals("1")) {

                    } else if (role.equals("3")) {
                        handlePermissionRequest("4", Permission.Group.STORAGE);
                    } else if (role.equals("4")) {
                        // 判断逻辑 从充电进入还是  从余额进入
                        if (fromBalanceCard) {
                            navigateTo(DialogActivity.class);
                            // Slide-up transition applied right after DialogActivity starts.
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                        } else {
                            queryChargeSwitch();
                        }
                    }
                }
        ).onDenied(
                permission -> {
                    LogUtil.info("验证", "未通过" + permission);
                    // The always-denied dialog is shown only when hasAlwaysDeniedPermission reports it for this
                    // permission.
                    if (AndPermission.hasAlwaysDeniedPermission(this, permission)) {
                        permissionHelper.showAlwaysDenied(permission);
                    }
                }
        ).start();
    }

    // 获取当前应用版本号
    public static int getVersionCode(Context context) {
        // Reads versionCode of the fixed package name. If that package is not found, the method
        // logs and returns 0, so any positive server version then counts as newer.
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo("com.example.xotucher.obu", 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.debugWithTag("包名的conde", versionCode + "");
        return versionCode;
    }

    // 动态请求权限
    void requestPermissionsSimple(String role, String... permissions) {
        // One-step request. A grant only logs, and a permanent denial shows the settings dialog.
        // PermissionResumeListener uses it for storage.
        AndPermission.with(context).runtime().permission(permissions).rationale(
                new RationaleDialog()).onGranted(
                permission -> {
                    LogUtil.info("验证", "通过" + String.valueOf(permission));
                }
        ).onDenied(
                permission -> {
                    LogUtil.info("验证", "未通过" + permission);
                    //用户勾选了不再提示回调当前方法

                    if (AndPermission.hasAlwaysDeniedPermission(context, permission)) {
                        permissionHelper.showAlwaysDenied(permission);
                    }
                }
        ).start();
    }

    private void loadAds() {
        // A non-empty result replaces adList and rebuilds the list view; an empty one hides
        // recyclerView.
        Flowable resultFlowable = ServiceFactory.createServiceWithMode(context, false).getAds().compose(SchedulerTransformers.flowableSchedulers(context));
        ResultObserver<List<AdEntity>> disposable = new ResultObserver<List<AdEntity>>(context) {
            @Override
            public void onSuccess(Result listResult, List<AdEntity> result) {
                //将广告数据加入底部banner
                if (!result.isEmpty()) {
                    // Cleared and refilled in place because the adapter built in setupAdList holds
                    // this same list object.
                    adList.clear();
                    adList.addAll(result);
                    setupAdList();
                    for (AdEntity entity : adList) {
                        LogUtil.info("广告数据", entity.toString());
                    }
                } else {
                    binding.recyclerView.setVisibility(View.GONE);
                }
            }
        };
        resultFlowable.subscribe(disposable);
        addSubscription(disposable);

    }

    private void checkAppVersion() {
        // Example: a server version_num of "12" against an installed versionCode of 11 shows the
        // update dialog, while 11 or lower shows nothing. Integer.valueOf throws
        // NumberFormatException if version_num is not a plain integer.
        Flowable resultFlowable = ServiceFactory.createServiceWithMode(context, false).getVersion("android").compose(SchedulerTransformers.flowableSchedulers(context));
        ResultObserver<VersionApp> disposable = new ResultObserver<VersionApp>(context) {
            @Override
            public void onSuccess(Result listResult, VersionApp result) {
                if (Integer.valueOf(result.getVersion_num()) > getVersionCode(context)) {
                    loadingManager.showUpdateDialog(result);
                }
            }
        };
        resultFlowable.subscribe(disposable);
        addSubscription(disposable);
    }

    private void registerBluetoothReceiver() {
        registerReceiver(bluetoothReceiver, intentFilter);
    }


    public String getGreeting() {
        Calendar calendar = Calendar.getInstance();
        int timeOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        if (timeOfDay >= 5 && timeOfDay < 8) {
            return "早上好";
        } else if (timeOfDay >= 8 && timeOfDay < 11) {
            return "上午好";
        } else if (timeOfDay >= 11 && timeOfDay < 13) {
            return "中午好";
        } else if (timeOfDay >= 13 && timeOfDay < 18) {
            return "下午好";
        } else {
            return "晚上好";
        }
    }


    /**
     * Builds a new layout manager and adapter on each call. Nested scrolling is turned off so the
     * list scrolls with its parent. Each row loads its image URL through Glide. A tap opens the ad
     * at the same position in adList.
     */
    public void setupAdList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider_16dp_white));
        adapter = new BaseQuickAdapter<AdEntity, BaseViewHolder>(R.layout.banner_item_padding, adList) {
            @Override
            protected void convert(BaseViewHolder helper, AdEntity item) {
                ImageView imageView = (ImageView) helper.getView(R.id.banner_image);
                Glide.with(context).load(item.getImgurl()).into(imageView);
            }
        };
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> WXPayEntryActivity.openAd(context, adList.get(position)));


    }

    /**
     * If GPS is off, it asks for it to be enabled and checks again at once. If GPS is still off at
     * that moment, the flow stops and the user must tap again. Otherwise the location prompt
     * starts the permission chain.
     */
    public void checkLocationAndProceed() {
        if (!GpsUtils.isEnabled(this)) {
            LocationUtils.requestEnable(this);
            if (!GpsUtils.isEnabled(this)) {
                return;
            }
        }
        showLocationPermissionDialog();
    }

    /**
     * Asks the WeChat app to open the release build of a mini program at its index page with
     * device=1.
     */
    public void openMiniProgram() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = "pages/index/index?device=1";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
// 可选打开，指定调试版和体验版
        api.sendReq(req);
    }

    /**
     * Chooses the screen by whether PrefsStore already holds a person for the user's phone. A new
     * phone is marked as first use before FirstUseActivity opens.
     */
    public void openRechargeOrFirstUse() {
        Class clazz;
        if (PrefsStore.hasPerson(context, userInfo.getPhone())) {
            clazz = RechargeActivity.class;
        } else {
            userInfo.setFirstUse(true);
            clazz = FirstUseActivity.class;
        }
        navigateTo(clazz);
    }


    /**
     * Non-cancelable prompt. Continue starts the permission chain with role "0"; cancel does
     * nothing, and the flow ends there.
     */
    public void showLocationPermissionDialog() {
        AppDialog.newBuilder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage("请允许使用定位，以便获取你的当前位置")
                .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handlePermissionRequest("0", Permission.Group.LOCATION);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Shown from initViews until the policy is saved as accepted.
     */
    private void showPrivacyDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        // show comes before setContentView because AlertDialog installs its own layout when shown;
        // content set afterwards replaces it.
        dialog.show();
        // Clearing this flag lets the soft keyboard appear for inputs inside the web page.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_privacy);
        WebView wbview = (WebView) window.findViewById(R.id.wv_webview);
        wbview.loadUrl("https://app.example/index/agree/index");
        WebSettings settings = wbview.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setBuiltInZoomControls(true);//设置支持缩放
        settings.setSupportZoom(true);//设置支持缩放
        // Links tapped in the policy page load inside this WebView and do not open another app.
        wbview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        TextView tvAggree = (TextView) window.findViewById(R.id.tv_aggree);
        // Accepting saves the policy flag, so the dialog is not shown on later starts. It then
        // asks for storage through PermissionResumeListener.
        tvAggree.setOnClickListener(v -> {
            PrefsStore.savePolicy(this, true);
            dialog.dismiss();
            AppDialog.newBuilder(context)
                    .setCancelable(false)
                    .setTitle(R.string.title_dialog)
                    .setMessage("请允许使用存储，以便将存储数据信息")
                    .setPositiveButton(R.string.resume, new PermissionResumeListener(this))
                    .setNegativeButton(R.string.cancel, new DialogNoopListener(this))
                    .show();
        });
        View tvNotAggree = window.findViewById(R.id.tv_not_aggree);
        // Declining kills this app's own process.
        tvNotAggree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 关闭当前应用
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);

            }
        });

    }
}
