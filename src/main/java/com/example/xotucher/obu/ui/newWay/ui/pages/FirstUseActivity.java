/*
 * Guide screen for connecting a Bluetooth reader: it shows four instruction lines, three of which
 * open help popups through the inherited loadingManager, plus a connect button. The button first
 * makes sure GPS is on, then requests location permission and, once that is granted, storage
 * permission. Only after both grants does it open DialogActivity with the vertify extra set to 1,
 * so a successful connection there runs the card verification request. The steps are chained
 * through the type string passed to requestPermissions.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.WaveBaseBinding;
import com.example.xotucher.obu.tools.DensityUtil;
import com.example.xotucher.obu.tools.GpsUtils;
import com.example.xotucher.obu.tools.LocationUtils;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.permission.AlwaysDeniedDialog;
import com.example.xotucher.obu.tools.permission.RationaleDialog;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

public class FirstUseActivity extends BaseBindingActivity<WaveBaseBinding> {
    private AlwaysDeniedDialog permissionHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_first_use;
    }

    public void setupHtmlText(){
        // Html.fromHtml colours only the trailing phrase, but the listeners below are set on the
        // whole TextView, so tapping anywhere on the line opens its popup.
        binding.firstText.setText(Html.fromHtml("  将ETC卡芯片一端插入或贴在蓝牙设备上<font color='#00cca1'>  如何操作？</font>"));
        binding.secondText.setText(Html.fromHtml("  打开蓝牙设备，确认指示灯是否正常闪烁<font color='#00cca1'>  如何打开？</font>"));
        binding.threeText.setText(Html.fromHtml("  保证手机蓝牙是开启状态"));
        binding.fourText.setText(Html.fromHtml("  点击“开始连接”<font color='#00cca1'>  没有充值设备？</font>"));

        // The third line gets no listener; only lines one, two and four are tappable.
        binding.firstText.setOnClickListener(v -> loadingManager.showHowConnect());
        binding.secondText.setOnClickListener(v -> loadingManager.showHowOpen());
        // The no-device popup receives openMiniProgram as its callback.
        binding.fourText.setOnClickListener(v -> loadingManager.showNoDevice(() -> openMiniProgram()));
    }

    /**
     * Places the wave view 70dp from the top and makes it 200dp tall, both converted to pixels for
     * the current screen density.
     */
    public void adjustLayout(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)binding.waveView.getLayoutParams();
        params.topMargin=DensityUtil.dpToPx(context,70);
        params.height=DensityUtil.dpToPx(context,200);
        LogUtil.info("圆圈","" +params.height);
        binding.waveView.setLayoutParams(params);
    }

    /**
     * Requests the given permissions with a rationale dialog, where type names the step. A grant
     * for type 0 or 3 moves on to storage as type 4, and a grant for type 4 opens DialogActivity.
     * A grant for type 1 does nothing.
     */
    private void requestPermissions(String type, String... permissions) {
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .rationale(new RationaleDialog())
                .onGranted(strings -> {// 授权成功之后的回调
                    LogUtil.info("验证","通过"+strings);
                    if(type.equals("0")){
                        requestPermissions("4", Permission.Group.STORAGE);
                    }else if(type.equals("1")){
                    }else if(type.equals("3")){
                        requestPermissions("4", Permission.Group.STORAGE);
                    }else if(type.equals("4")){//权限通过,进入读卡界面
                        Intent intent=new Intent(context, DialogActivity.class);
                        // vertify 1 makes DialogActivity call verifyCard after a successful
                        // connection instead of closing.
                        intent.putExtra("vertify",1);//带入标志量
                        startActivity(intent);
                        // Must come right after startActivity so that the bottom push animations
                        // apply to this transition.
                        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
                    }
                }).onDenied(strings -> {// 授权失败之后的回调
                    LogUtil.info("验证","未通过"+strings);
                    // Only permanently denied permissions bring up the always-denied dialog; an
                    // ordinary denial ends the chain until the next tap.
                    if(AndPermission.hasAlwaysDeniedPermission(context,strings)){
                        permissionHelper.showAlwaysDenied(strings);
                    }
                }).start();
    }

    @Override
    public void initViews() {
        // Created here before any tap can reach onDenied, which uses it.
        permissionHelper = new AlwaysDeniedDialog(this);
        setupHtmlText();
        adjustLayout();
        binding.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartConnectClick();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(binding.appbarLayout.toolbar,"ETC充值");
    }

    @Override
    public void onCardReady() {

    }

    /**
     * After requestEnable the state is checked again, so permissions are requested only if GPS is on at
     * that moment. Otherwise nothing more happens until the next tap.
     */
    public void onStartConnectClick() {
        // 检查是否已经打开GPS，如果没有则提示用户进行设置
        if (!GpsUtils.isEnabled(this)) {
            LocationUtils.requestEnable(this);
            if (GpsUtils.isEnabled(this)) {
                requestPermissions("0", Permission.Group.LOCATION);
            }
        } else {
            requestPermissions("0", Permission.Group.LOCATION);
        }
    }


    /**
     * Builds a launch request for the release build of a mini program, opening its index page with
     * device=1, and sends it through the WeChat open SDK.
     */
    public void openMiniProgram(){
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/index/index?device=1";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
