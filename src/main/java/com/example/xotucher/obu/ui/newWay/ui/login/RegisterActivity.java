/*
 * Collects a phone number and an SMS code as the first registration step, then hands off to
 * RegisterConfirmActivity. One text watcher on both inputs turns the get-code and submit buttons
 * on or off from the current text and the canResend flag. Tapping get-code runs local checks and
 * then requests an SMS; a successful send starts a 60-second countdown that keeps the button off
 * until it finishes. Submitting sends the phone and code for checking; on success it stores the
 * phone in userInfo and passes the returned code as the "yzm" extra. A policy dialog shows the
 * agreement page in a WebView.
 */
package com.example.xotucher.obu.ui.newWay.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import io.reactivex.Flowable;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.PhoneRegisterBaseBinding;
import com.example.xotucher.obu.molde.CodeModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.example.xotucher.obu.view.SimpleTextWatcher;

public class RegisterActivity extends BaseBindingActivity<PhoneRegisterBaseBinding> {
    /**
     * The watcher refreshes phone and code on every edit to either field, so the checks in onClick
     * see the latest text.
     */
    String phone = "";
    String code = "";
    /**
     * This is false from a successful send until the countdown finishes, so typing cannot turn the
     * get-code button back on during the countdown.
     */
    private boolean canResend = true;
    private CodeCountdownTimer countdownTimer;


    SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            phone = binding.phoneInput.getText().toString();
            code = binding.codeInput.getText().toString();
            // Only an 11-character phone lets the button turn on; for example, a 10-character
            // entry disables it.
            if (phone.length() != 11)
                binding.getCodeText.setEnabled(false);
            else {
                // With a valid length, the button is enabled only while the code field is empty
                // and no countdown is running; otherwise its state is left unchanged.
                if (code.equals("") && canResend)
                    binding.getCodeText.setEnabled(true);
            }

            // Submit needs both fields to be non-empty; the phone length is not checked here.
            if (code.equals("") || phone.equals("")) {
                binding.submitButton.setEnabled(false);
            } else {
                binding.submitButton.setEnabled(true);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_new;
    }

    @Override
    public void initViews() {
        setToolbarTitle(binding.appBar.toolbar, "");
        binding.loginText.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);
        binding.getCodeText.setOnClickListener(this);
        binding.policyText.setOnClickListener(this);
        binding.phoneInput.addTextChangedListener(textWatcher);
        binding.codeInput.addTextChangedListener(textWatcher);
        // The timer is created once, and each successful send calls start() on this same instance.
        countdownTimer = new CodeCountdownTimer();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCardReady() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_get_code:
                // The checks run in order, and the first one that fails shows a toast and stops.
                // The agreement checkbox must be ticked before a request goes out.
                if (phone.equals("")) {
                    showToast("请输入手机号");
                } else if (phone.contains(" ")) {
                    showToast("手机号不能包含空格");
                } else if (!binding.agreeCheckBox.isChecked()) {
                    showToast("请勾选并同意隐私政策与用户协议");
                } else {
                    sendVerifyCode();
                }
                break;
            case R.id.next:
                goToConfirm();
                break;
            case R.id.tv_policy:
                showPrivacyDialog();
                break;
            case R.id.login:
                navigateTo(LoginActivity.class);
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        Flowable flowable = ServiceFactory.createServiceWithMode(context, false).sendSmsCode(binding.phoneInput.getText().toString(), "1").compose(SchedulerTransformers.flowableSchedulers(context));
        ResultObserver<Object> subscriber =
                new ResultObserver<Object>(context, loadingManager, "请稍等...", true) {
                    @Override
                    public void onSuccess(Result result, Object response) {
                        showToast(result.getMsg());
                        // Starting the countdown and clearing canResend together keep the watcher
                        // from turning the button back on until onFinish.
                        countdownTimer.start();
                        binding.getCodeText.setEnabled(false);
                        canResend = false;
                    }
                };
        flowable.subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * 跳转到2
     */
    private void goToConfirm() {
        Flowable flowable = ServiceFactory.createServiceWithMode(context, false).checkVerifyCode(binding.phoneInput.getText().toString(), binding.codeInput.getText().toString()).compose(SchedulerTransformers.flowableSchedulers(context));
        ResultObserver<CodeModel> subscriber =
                new ResultObserver<CodeModel>(context, loadingManager, "请稍等...", true) {
                    @Override
                    public void onSuccess(Result result, CodeModel response) {
                        // The phone is stored in the shared userInfo, and the confirm screen reads
                        // it back for both registration and login.
                        userInfo.setPhone(binding.phoneInput.getText().toString());
                        Intent intent = new Intent(context, RegisterConfirmActivity.class);
                        // The server-returned code travels as "yzm", and the confirm screen sends
                        // it as the "code" parameter.
                        intent.putExtra("yzm", response.getCode());
                        context.startActivity(intent);
                    }
                };
        flowable.subscribe(subscriber);
        addSubscription(subscriber);
    }

    //显示隐私政策的对话框
    private void showPrivacyDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Clearing this flag after show() lets the dialog's window bring up the input method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialog.getWindow();

        // This replaces the default AlertDialog content with dialog_privacy, so the findViewById
        // calls below look in that layout.
        window.setContentView(R.layout.dialog_privacy);
        WebView webView = (WebView) window.findViewById(R.id.wv_webview);
        webView.loadUrl("https://portal.example/index/agree/index");
//        WebView支持缩放
        WebSettings s = webView.getSettings();
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setUseWideViewPort(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        s.setDisplayZoomControls(false);
        s.setJavaScriptEnabled(true);
        s.setAllowFileAccess(true);
        /*
         * 是否支持缩放View
         */
        s.setBuiltInZoomControls(true);
        /*
         * 是否支持手势缩放
         */
        s.setSupportZoom(true);

        /*
         * 添加Clinet
         */

        webView.setWebViewClient(new WebViewClient() {
            // Every link is loaded inside this same WebView, and returning true stops the system
            // from opening it elsewhere.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        TextView tv_aggree = (TextView) window.findViewById(R.id.tv_aggree);
        tv_aggree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreeing saves the policy flag and closes the dialog, but it does not tick
                // agreeCheckBox.
                PrefsStore.savePolicy(RegisterActivity.this, true);
                dialog.dismiss();
            }
        });
        View tv_not_aggree = window.findViewById(R.id.tv_not_aggree);
        tv_not_aggree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining ends the app's own process at once.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * 验证码获取倒计时计时器
     */
    class CodeCountdownTimer extends CountDownTimer {
        public CodeCountdownTimer() {
            // The countdown lasts 60,000 ms in total and ticks every 1,000 ms.
            this(60 * 1000, 1000);
        }

        private CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // This turns the button back on, resets the flag and restores the label; the watcher
            // applies the phone-length rule again on the next edit.
            binding.getCodeText.setEnabled(true);
            canResend = true;
            binding.getCodeText.setText(R.string.get_verify_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast binds before the division, so 45,300 ms becomes 45 and is placed into the
            // resend label.
            binding.getCodeText.setText(getString(R.string.reget_verity_code, (int) millisUntilFinished / 1000));
        }
    }
}
