/*
 * Runs a three-step password change on one activity class, with the step read from the "type"
 * extra. Step 0 checks the entered original password with checkPassword and opens step 1 carrying
 * the returned code. Step 1 validates a new password and sends it with that code to
 * modifyPassword, then opens step 2. Step 2 shows a success panel whose button returns to
 * settings. Each step starts a new instance through openWithType or openWithTypeAndCode rather
 * than changing this one.
 */
package com.example.xotucher.obu.ui.newWay.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Flowable;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.RegisterBinding;
import com.example.xotucher.obu.molde.CodeModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.tools.PasswordMaskTransformation;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.example.xotucher.obu.ui.newWay.ui.setting.SettingsActivity;
import com.example.xotucher.obu.view.SimpleTextWatcher;
import com.gs.keyboard.SecurityConfigure;
import com.gs.keyboard.SecurityKeyboard;

public class ModifyActivity extends BaseBindingActivity<RegisterBinding> {
    /**
     * Used to start step 0 and, after a successful reset, step 2; neither needs a code extra.
     */
    public static void openWithType(int type, Activity activity) {
        final Intent intent = new Intent(activity, ModifyActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Used for step 1 so resetPassword can read the code returned by checkPassword.
     */
    public static void openWithTypeAndCode(int type, Activity activity,String code) {
        final Intent intent = new Intent(activity, ModifyActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("code", code);
        activity.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_modify;
    }
    @Override
    public void onCardReady() {

    }

    /**
     * Stays -1 when the extra is missing, which matches no case in initViews or onClick, so the
     * confirm button then does nothing.
     */
    public int type = -1;
    @Override
    public void initViews() {
        setToolbarTitle(binding.appbar.toolbar,"");
        binding.confirmButton.setOnClickListener(this);
        // The button is only ever enabled here and is not disabled when the field is emptied, so
        // onClick's own empty checks guard submission.
        binding.passwordEditText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (ModifyActivity.this.binding.passwordEditText.getText().toString().length() > 0) {
                    ModifyActivity.this.binding.confirmButton.setEnabled(true);
                }

            }
        });
        binding.passwordEditText.setTransformationMethod(new PasswordMaskTransformation());
        final SecurityConfigure config = new SecurityConfigure();
        config.setLetterEnabled(true);
        config.setNumberEnabled(true);
        config.setSymbolEnabled(true);


        new SecurityKeyboard(binding.passwordLayout, config);
        type=getIntent().getIntExtra("type",-1);
        // Step 2 hides the password input and enables confirm directly, since its button needs no
        // input.
        switch (type){
            case 0:{
                binding.titleText.setText("验证密码");
                binding.confirmButton.setText("下一步");
                binding.passwordLayout.setHint("请输入原密码");
            }break;
            case 1:{
                binding.titleText.setText("重置密码");
                binding.confirmButton.setText("下一步");
                binding.passwordLayout.setHint("请输入8-12位密码");
            }break;
            case 2:{
                binding.titleText.setText("重置成功");
                binding.confirmButton.setText("返回设置");
                binding.confirmButton.setEnabled(true);
binding.passwordLayout.setVisibility(View.GONE);
binding.successLayout.setVisibility(View.VISIBLE);
            }break;
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.confirm:{
                switch (type){
                    case 0:{
                        if (!TextUtils.isEmpty(binding.passwordEditText.getText().toString())){
                            requestCode();
                        }else{
                            showToast("请输入原密码");
                        }
                    }break;
                    case 1:{
                        if (TextUtils.isEmpty(binding.passwordEditText.getText().toString())){
                            showToast("请输入新密码");
                        }else {
                            // The new password must differ from userInfo's stored one. When login
                            // blanked the stored password because remember-password was off, any
                            // non-empty entry passes this check.
                            if (!userInfo.getPassWord().equals(binding.passwordEditText.getText().toString())){
                                // The lookaheads reject all-digit and all-letter input, and the
                                // class allows only ASCII letters and digits, 8 to 12 long. So
                                // abcd1234 passes, 12345678 and abcdefgh fail, and abc123 is too
                                // short. The break leaves this step without resetting.
                                if (!binding.passwordEditText.getText().toString().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$")) {
                                    showToast("请输入8-12位数字和字母密码！");
                                    break;
                                }
                                resetPassword();
                            }else{
                                showToast("不能与原密码一致。");
                            }


                        }
                    }break;
                    case 2:{
                        // If MainActivity is already in the task, CLEAR_TOP removes the activities
                        // above it, including the earlier steps of this flow, and SettingsActivity
                        // is then started on top of it.
                        Intent mainIntent=new Intent(context,MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivities(new Intent[]{mainIntent,new Intent(context, SettingsActivity.class)});
                    }break;
                }

            }break;
        }
    }
    private void requestCode(){
        // Sends the typed original password; on success the returned code is carried into step 1.
        Flowable single=ServiceFactory.createService(context).checkPassword(binding.passwordEditText.getText().toString()).compose(SchedulerTransformers.flowableSchedulers(context));
        ResultObserver<CodeModel>observer =new ResultObserver<CodeModel>(context, loadingManager,"请稍等...",true) {
            @Override
            public void onSuccess(Result result, CodeModel model) {
                openWithTypeAndCode(1,ModifyActivity.this,model.getCode());
            }
        };
        single.subscribe(observer);
        addSubscription(observer);
    }
    private void resetPassword(){
        // The code extra is null if step 1 was opened with openWithType instead of
        // openWithTypeAndCode.
        Flowable single=ServiceFactory.createService(context).modifyPassword(binding.passwordEditText.getText().toString(),getIntent().getStringExtra("code")).compose(SchedulerTransformers.flowableSchedulers(context));
        ResultObserver<Object>observer =new ResultObserver<Object>(context, loadingManager,"请稍等...",true) {
            @Override
            public void onSuccess(Result result, Object o) {
               // Keeps userInfo's password in step with the server, so a later step 1 compares
               // against the new value.
               userInfo.setPassWord(binding.passwordEditText.getText().toString());
                openWithType(2,ModifyActivity.this);
            }
        };
        single.subscribe(observer);
        addSubscription(observer);
    }
}
