/*
 * Runs the second registration step: it collects a password twice, registers the account, and then
 * logs in with the same credentials. A watcher turns the confirm button on only when both password
 * fields are non-empty. A click checks the agreement box, an empty password, the format and the
 * match before calling register(). register() sends the phone from userInfo, both passwords and
 * the "yzm" code, and on success it calls login(). login() stores the token, password and login
 * flag, saves userInfo, opens MainActivity and finishes this screen.
 */
package com.example.xotucher.obu.ui.newWay.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import io.reactivex.Flowable;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivityRegisterConfirmBinding;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.Token;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.PasswordMaskTransformation;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.example.xotucher.obu.view.SimpleTextWatcher;
import com.example.xotucher.obu.wxapi.WXPayEntryActivity;
import com.gs.keyboard.SecurityConfigure;
import com.gs.keyboard.SecurityKeyboard;

import java.util.HashMap;
import java.util.Map;

public class RegisterConfirmActivity extends BaseBindingActivity<ActivityRegisterConfirmBinding> {


    SimpleTextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            // Both fields must be non-empty; the format and whether they match are checked only on
            // click.
            if (binding.passwordInput.getText().toString().equals("") || binding.passwordReInput.getText().toString().equals(""))
                binding.confirmButton.setEnabled(false);
            else binding.confirmButton.setEnabled(true);
        }
    };

    //注册接口
    private void register() {
        // "pwd2" carries the retyped password. "code" comes from the "yzm" extra set by
        // RegisterActivity and is null if that extra is absent.
        Map<String, String> params = new HashMap<>();
        params.put("phone", userInfo.getPhone());
        params.put("pwd", binding.passwordInput.getText().toString());
        params.put("pwd2", binding.passwordReInput.getText().toString());
        params.put("code", getIntent().getStringExtra("yzm"));
        LogUtil.info("注册", userInfo.getPhone());
        Flowable flowable = ServiceFactory.createServiceWithMode(context, false).register(params).compose(SchedulerTransformers.flowableSchedulers(context));
        ResultObserver<Object> subscriber =
                new ResultObserver<Object>(context, loadingManager, "请稍等...", true) {
                    @Override
                    public void showResultToast(Result result, Object response) {
                        super.showResultToast(result, response);
                        Intent mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        Intent[] intents = new Intent[]{mainIntent, loginIntent};
                        startActivities(intents);
                    }

                    @Override
                    public void onSuccess(Result result, Object response) {
                        // Any exception thrown while building the login request is caught and
                        // printed, so it does not escape the register callback.
                        try {
                            login();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
        flowable.subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_confirm;
    }

    @Override
    public void initViews() {
        setToolbarTitle(binding.appBar.toolbar, "");
        binding.passwordReInput.addTextChangedListener(passwordWatcher);
        binding.passwordInput.addTextChangedListener(passwordWatcher);
        binding.loginText.setOnClickListener(this);
        binding.confirmButton.setOnClickListener(this);
        binding.agreementText.setOnClickListener(this);
        // Both fields use the same masking transformation for their displayed text.
        binding.passwordReInput.setTransformationMethod(new PasswordMaskTransformation());
        binding.passwordInput.setTransformationMethod(new PasswordMaskTransformation());

        // Each password layout gets its own config and SecurityKeyboard, with letters, numbers and
        // symbols all enabled; neither keyboard is kept in a field.
        SecurityConfigure cfg1 = new SecurityConfigure();
        cfg1.setLetterEnabled(true);
        cfg1.setNumberEnabled(true);
        cfg1.setSymbolEnabled(true);
        new SecurityKeyboard(binding.passwordLayout, cfg1);

        SecurityConfigure cfg2 = new SecurityConfigure();
        cfg2.setLetterEnabled(true);
        cfg2.setNumberEnabled(true);
        cfg2.setSymbolEnabled(true);
        new SecurityKeyboard(binding.passwordReLayout, cfg2);
    }

    @Override
    public void onCardReady() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 注册成功后登录
     */
    public void login() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", userInfo.getPhone());
        map.put("pwd", binding.passwordInput.getText().toString());
        // The stored cid is sent together with the phone and password.
        map.put("cid", PrefsStore.getCid(context));
        Flowable flowable = ServiceFactory.createServiceWithMode(context, false).login(map).compose(SchedulerTransformers.flowableSchedulers(context));
        ResultObserver<Token> subscriber =
                new ResultObserver<Token>(context, loadingManager, "登录中...", true) {
                    @Override
                    public void showResultToast(Result result, Token response) {
                        super.showResultToast(result, response);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                    }

                    @Override
                    public void onSuccess(Result result, Token response) {
                        // The token, password and login flag are set before saveUserInformation
                        // persists userInfo. finish() then removes this screen, leaving
                        // MainActivity in front.
                        userInfo.setToken(response.getToken());
                        userInfo.setPassWord(binding.passwordInput.getText().toString());
                        userInfo.setLogin(true);
                        saveUserInformation(userInfo);
                        navigateTo(MainActivity.class);
                        finish();
                    }
                };
        flowable.subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.login:
                navigateTo(LoginActivity.class);
                break;
            case R.id.confirm:
                // The checks run in order, and the first one that fails shows a toast and stops.
                if (!binding.agreeCheck.isChecked())
                    showToast("请同意用户协议");
                else if (binding.passwordInput.getText().toString().length() == 0)
                    showToast("请输入密码！");
                else if (!binding.passwordInput.getText().toString().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$"))
                    showToast("请输入8-12位数字和字母密码！");
                else {
                    // Only the first field is checked against the pattern; the retyped field just
                    // has to equal it exactly.
                    if (binding.passwordInput.getText().toString().equals(binding.passwordReInput.getText().toString())) {
                        register();
                    } else {
                        showToast("两次密码输入不一致，请重新输入");
                    }
                }
                break;
            case R.id.agreeMent:
                // The agreement page opens through WXPayEntryActivity.openUrl, with an empty
                // string as the third argument.
                WXPayEntryActivity.openUrl(this, "https://portal.example/index/agree/index.html", "");
                break;
        }
    }
}
