/*
 * Runs one of two password-recovery steps in the same activity, picked by the "step" extra, which
 * sets both the layout and the type the binding is cast to. Step 0 requests an SMS code with a
 * 60-second resend countdown, then checks phone and code with the server. On success it starts
 * step 1 with the returned code and closes itself. Step 1 validates the new password locally and
 * submits it with the phone and code it was given.
 */
package com.example.xotucher.obu.ui.newWay.ui.login;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.view.View;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.PasswordFormBaseBinding;
import com.example.xotucher.obu.databinding.PhoneCodeBaseBinding;
import com.example.xotucher.obu.molde.CodeModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Forgot password, in two steps chosen by the int extra "step": 0 checks the phone's SMS code,
 * 1 sets the new password twice (extras "phone" and "code" from step 0).
 */
public class FindActivity extends BaseBindingActivity<ViewDataBinding> {
    /**
     * Letters and digits only, 8 to 12 long, not all digits and not all letters: "abc12345"
     * passes, while "12345678" and "abcdefgh" fail.
     */
    private static final String PASSWORD_RULE = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$";
    /**
     * Resend countdown, kept so onDestroy can cancel it before it touches views of a closed
     * screen.
     */
    private CountDownTimer timer;

    private boolean isConfirmStep() {
        return getIntent().getIntExtra("step", 0) == 1;
    }

    @Override
    public int getLayoutId() {
        // The layout decides the binding class, so every cast of binding below must agree with
        // isConfirmStep.
        return isConfirmStep() ? R.layout.activity_find_confirm : R.layout.activity_find;
    }

    @Override
    public void initViews() {
        if (isConfirmStep()) {
            PasswordFormBaseBinding form = (PasswordFormBaseBinding) binding;
            setToolbarTitle(form.appBar.toolbar, "重置密码");
            form.confirmButton.setOnClickListener(this);
        } else {
            PhoneCodeBaseBinding form = (PhoneCodeBaseBinding) binding;
            setToolbarTitle(form.appBar.toolbar, "找回密码");
            form.codeTextView.setOnClickListener(this);
            form.nextButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_code:
                // Only the step 0 layout has these listeners set, so casting to the phone form
                // here matches the layout in use.
                requestCode(((PhoneCodeBaseBinding) binding).phoneInput.getText().toString().trim());
                break;
            case R.id.next: {
                PhoneCodeBaseBinding form = (PhoneCodeBaseBinding) binding;
                checkCode(form.phoneInput.getText().toString().trim(), form.codeInput.getText().toString().trim());
                break;
            }
            case R.id.confirm: {
                PasswordFormBaseBinding form = (PasswordFormBaseBinding) binding;
                String password = form.passwordInput.getText().toString();
                // The format is checked before the match, so the user sees the format message
                // before the mismatch one.
                if (!password.matches(PASSWORD_RULE)) {
                    showToast("密码为8-12位字母和数字组合");
                } else if (!password.equals(form.passwordReInput.getText().toString())) {
                    showToast("两次输入的密码不一致");
                } else {
                    resetPassword(password);
                }
                break;
            }
        }
    }

    private void requestCode(String phone) {
        // Checks only the length: any eleven characters are passed on to the server.
        if (phone.length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }
        ResultObserver<Object> observer = new ResultObserver<Object>(context, loadingManager, "请稍等...", true) {
            @Override
            public void onSuccess(Result result, Object data) {
                showToast(result.getMsg());
                PhoneCodeBaseBinding form = (PhoneCodeBaseBinding) binding;
                form.codeTextView.setEnabled(false);
                // Disables the button and shows the whole seconds left, counted down each second,
                // until onFinish re-enables it and restores its label.
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        form.codeTextView.setText(getString(R.string.reget_verity_code, (int) (millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        form.codeTextView.setEnabled(true);
                        form.codeTextView.setText(R.string.get_verify_code);
                    }
                }.start();
            }
        };
        ServiceFactory.createServiceWithMode(context, false).sendSmsCode(phone, "2")
                .compose(SchedulerTransformers.flowableSchedulers(context)).subscribe(observer);
        addSubscription(observer);
    }

    private void checkCode(String phone, String code) {
        // An empty code is refused here; its content is left for the server to judge.
        if (phone.length() != 11 || code.isEmpty()) {
            showToast("请输入手机号和验证码");
            return;
        }
        ResultObserver<CodeModel> observer = new ResultObserver<CodeModel>(context, loadingManager, "请稍等...", true) {
            @Override
            public void onSuccess(Result result, CodeModel data) {
                Intent intent = new Intent(context, FindActivity.class);
                intent.putExtra("step", 1);
                intent.putExtra("phone", phone);
                // The step 1 screen sends this server-issued code back with the new password, not
                // the SMS code typed here.
                intent.putExtra("code", data.getCode());
                startActivity(intent);
                // Closing step 0 means pressing back from step 1 does not return to the code form.
                finish();
            }
        };
        ServiceFactory.createServiceWithMode(context, false).preEditAccount(phone, code)
                .compose(SchedulerTransformers.flowableSchedulers(context)).subscribe(observer);
        addSubscription(observer);
    }

    private void resetPassword(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", getIntent().getStringExtra("phone"));
        params.put("pwd", password);
        // Both fields already matched in onClick, so the same value fills pwd and pwd2.
        params.put("pwd2", password);
        params.put("code", getIntent().getStringExtra("code"));
        ResultObserver<Object> observer = new ResultObserver<Object>(context, loadingManager, "请稍等...", true) {
            @Override
            public void onSuccess(Result result, Object data) {
                showToast(result.getMsg());
                finish();
            }
        };
        ServiceFactory.createServiceWithMode(context, false).editAccount(params)
                .compose(SchedulerTransformers.flowableSchedulers(context)).subscribe(observer);
        addSubscription(observer);
    }

    @Override
    protected void onDestroy() {
        // Null when no code was requested on this screen, which includes every step 1 screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCardReady() {
    }
}
