/*
 * Drives a sign-in screen that needs an account, a password and an SMS code together. One text
 * watcher copies the three fields into phone, password and smsCode and enables the get-code and
 * login buttons from them. The get-code click sends the account to sendSmsCode and starts a
 * 60-second countdown, and the login click validates the inputs before login posts them. A
 * successful login writes the account, token and remember choices into the inherited userInfo,
 * saves it and finishes with RESULT_OK, while the policy link opens a dialog that must be accepted
 * or the process ends.
 */
package com.example.xotucher.obu.ui.newWay.ui.login;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Flowable;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivityLogin2Binding;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.Token;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.PasswordMaskTransformation;
import com.example.xotucher.obu.tools.ToastUtil;
import com.example.xotucher.obu.tools.TopAppUtil;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.example.xotucher.obu.view.SimpleTextWatcher;
import com.gs.keyboard.SecurityConfigure;
import com.gs.keyboard.SecurityKeyboard;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseBindingActivity<ActivityLogin2Binding> {
    /**
     * Snapshots of the three input fields, refreshed by the text watcher on every edit; onClick
     * re-reads password and phone itself before logging in.
     */
    private String phone;
    private String password;
    private String smsCode;
    /**
     * Created once in initViews and restarted on each successful code request; its ticks rewrite
     * the get-code label until it finishes.
     */
    private CodeCountDownTimer codeTimer;
    private boolean canResendCode;
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

}
    @Override
    public int getLayoutId() {
        return R.layout.activity_login2;
    }
    @Override
    public void initViews() {
        setToolbarTitle(binding.appbarLayout.toolbar,"");
        binding.loginButton.setOnClickListener(this);
        binding.forgetPasswordText.setOnClickListener(this);
        binding.registerText.setOnClickListener(this);
        binding.policyText.setOnClickListener(this);
        binding.getCodeText.setOnClickListener(this);
        disableSpaceInput(binding.passwordEditText);
        // All three fields share one watcher, so an edit in any of them recomputes both buttons
        // from the current contents of all three.
        binding.accountEditText.addTextChangedListener(textWatcher);
        binding.passwordEditText.addTextChangedListener(textWatcher);
        binding.codeEditText.addTextChangedListener(textWatcher);
        codeTimer=new CodeCountDownTimer();
        // The show-password box later swaps this mask for the platform transformations, and
        // unchecking it restores PasswordTransformationMethod rather than this custom mask.
        binding.passwordEditText.setTransformationMethod(new PasswordMaskTransformation());
        restoreSavedAccount();
        // Runs after restoreSavedAccount, so the two remember-box listeners set here replace the
        // ones that method installed, because a CompoundButton keeps a single checked-change
        // listener.
        bindCheckListeners();
        final SecurityConfigure config = new SecurityConfigure();
        config.setLetterEnabled(true);
        config.setNumberEnabled(true);
        config.setSymbolEnabled(true);


        // The keyboard object is not kept in a field; it is built around passwordGroup with
        // letters, digits and symbols all enabled.
        new SecurityKeyboard(binding.passwordGroup, config);


    }
    SimpleTextWatcher textWatcher=new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            phone=binding.accountEditText.getText().toString();
            smsCode=binding.codeEditText.getText().toString();
            password=binding.passwordEditText.getText().toString();
            // Get-code is enabled only for an 11-character account while the code field is empty,
            // e.g. a 10-character account disables it. With 11 characters and a code already
            // typed, the button keeps whatever state it had, such as disabled after a request.
            if (phone.length()!=11){
                binding.getCodeText.setEnabled(false);
            }else if (smsCode.equals("")){
                binding.getCodeText.setEnabled(true);
            }

            // Login needs all three fields non-empty; the phone, password, space and agreement
            // checks happen later in onClick.
            if (smsCode.equals("")||phone.equals("")||password.equals("")){
                binding.loginButton.setEnabled(false);
            }else{
                binding.loginButton.setEnabled(true);
            }
        }
    };
    @Override
    public void onCardReady() {

    }
    /**
     * Links the two remember boxes: checking remember-password also checks remember-account, and
     * unchecking remember-account also unchecks remember-password. The nested setChecked calls
     * fire the other listener, but its branch does nothing for that state, so there is no loop.
     */
    public void bindCheckListeners(){
        binding.showPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // HideReturnsTransformationMethod shows the password as plain text.
                binding.passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                binding.passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        binding.rememberPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->{
            if (isChecked){
                binding.rememberCheckBox.setChecked(true);
            }
        });
        binding.rememberCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->{
            if (!isChecked){
                binding.rememberPasswordCheckBox.setChecked(false);
            }
        });
}
    private void requestSmsCode(){
        // Reads the account straight from the field rather than from phone, and passes the fixed
        // second argument "4" with it.
        Flowable single=ServiceFactory.createServiceWithMode(context,false).sendSmsCode(binding.accountEditText.getText().toString(),"4").compose(SchedulerTransformers.flowableSchedulers(context));
      // Shows a loading message while the request runs; the showResultToast override only
      // delegates to ResultObserver.
      ResultObserver<Object>observer =new ResultObserver<Object>(context, loadingManager,"请稍等...",true) {
          @Override
          public void showResultToast(Result result, Object o) {
              super.showResultToast(result, o);
          }


        @Override
        public void onSuccess(Result result, Object o) {
        showToast(result.getMsg());
            // Starting the countdown and disabling the button together block a second request
            // until onFinish re-enables it 60 seconds later.
            codeTimer.start();
            binding.getCodeText.setEnabled(false);
            canResendCode=false;

        }
        };
        single.subscribe(observer);
        addSubscription(observer);
        }
  /**
   * Fills the account and password fields and their remember boxes from userInfo. With no
   * userInfo, both flags stay false, so both fields are cleared and both boxes unchecked. The
   * boxes are set before any listener is attached here, so restoring fires none of these
   * listeners.
   */
  private void restoreSavedAccount() {
        String account="",psw="";
      boolean save_account=false,save_psw=false;
       if (userInfo!=null){
           account=userInfo.getPhone();
           psw=userInfo.getPassWord();
           LogUtil.info("登录",account);
           save_account=userInfo.isSave_phone();
           save_psw=userInfo.isSave_psw();
       }

        if (!save_account) {
            binding.accountEditText.setText("");
            binding.rememberCheckBox.setChecked(false);
        } else {
            binding.rememberCheckBox.setChecked(true);
            binding.accountEditText.setText(account);
        }

        if (!save_psw) {
            binding.rememberPasswordCheckBox.setChecked(false);
            binding.passwordEditText.setText("");
        } else {
            binding.rememberPasswordCheckBox.setChecked(true);
            binding.passwordEditText.setText(psw);
        }
      // Both listeners write the checked state into save_phone, but initViews calls
      // bindCheckListeners afterwards and that replaces them.
      binding.rememberPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
          userInfo.setSave_phone(isChecked);
      });
      binding.rememberCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
          userInfo.setSave_phone(isChecked);
      });
    }
  /**
   * Posts the account, password, SMS code and the cid stored by PrefsStore as one form map to the
   * login service.
   */
  public void login() throws Exception {

      Map<String, String> map = new HashMap<>();
      map.put("phone", binding.accountEditText.getText().toString());
      map.put("pwd", binding.passwordEditText.getText().toString());
      map.put("smscode", binding.codeEditText.getText().toString());
      map.put("cid", PrefsStore.getCid(context));
      Flowable single= ServiceFactory.createServiceWithMode(context,false).login(map).compose(SchedulerTransformers.flowableSchedulers(context));
      // The showResultToast and handleError overrides only call through to ResultObserver; the
      // work is in onSuccess.
      ResultObserver<Token> observer = new ResultObserver<Token>(context, loadingManager, "登录中...", true) {
          @Override
          public void showResultToast(Result result, Token data) {
              super.showResultToast(result, data);
          }
          @Override
          public void handleError(Throwable e) {
              super.handleError(e);
          }
          @Override
          public void onSuccess(Result result, Token t) {
              System.out.println(t.getPhone());
              // The token is accepted only when the phone returned by the server matches the typed
              // account exactly; otherwise nothing is stored and a short toast reports wrong login
              // information.
              if (binding.accountEditText.getText().toString().equals(t.getPhone())) {
                  userInfo.setPhone(binding.accountEditText.getText().toString());
                  userInfo.setToken(t.getToken());
                  userInfo.setPassWord(binding.passwordEditText.getText().toString());
                  if (binding.rememberCheckBox.isChecked()){
                      userInfo.setSave_phone(true);
                  }else {
                      userInfo.setSave_phone(false);
                  }
                  // When remember-password is off, the stored password is blanked before saving,
                  // and restoreSavedAccount then also leaves the field empty because save_psw is
                  // false.
                  if (binding.rememberPasswordCheckBox.isChecked()){
                      userInfo.setSave_psw(true);
                  }else{
                      userInfo.setPassWord("");
                      userInfo.setSave_psw(false);
                  }
                  userInfo.setLogin(true);
                  saveUserInformation(userInfo);
                  // setResult comes before finish so the calling activity receives RESULT_OK.
                  LoginActivity.this.setResult(RESULT_OK);
                  LoginActivity.this.finish();
              }else {
                  Toast.makeText(getApplicationContext(),"登录信息错误",Toast.LENGTH_SHORT).show();
              }

          }
      };
      single.subscribe(observer);

      addSubscription(observer);
  }
  @Override
    public void onClick(View v) {
        super.onClick(v);
      // Only the register and forgot-password branches set target; both clear the password field
      // first and navigate after the switch, while the other branches return or break with target
      // null.
      Class<?> target = null;
        switch (v.getId()) {
          case R.id.tv_policy:
              showPrivacyDialog();
              break;
            case R.id.loginIn:
                password=binding.passwordEditText.getText().toString();
                phone=binding.accountEditText.getText().toString();
              // Checks stop at the first failure in this order: empty phone, empty password, a
              // space in the password, then the unchecked agreement box. The SMS code is only
              // required through the login button being enabled.
              if (TextUtils.isEmpty(phone)){
                  ToastUtil.showToast(this, "手机号不能为空");
                  return;
              }
              if (TextUtils.isEmpty(password)){
                  ToastUtil.showToast(this,"密码不能为空");
                  return;
              }
              if (password.contains(" ")){
                  ToastUtil.showToast( this, "密码不能包含空字符");
                  return;
              }
              if(!binding.agreeCheckBox.isChecked()){
                  showToast("请勾选并同意隐私政策与用户协议");
                return;
              }
              // login declares Exception, so anything thrown is printed and the click ends without
              // a message to the user.
              try {
                    login();
              } catch (Exception e) {
                  e.printStackTrace();
              }
              break;
            case R.id.end:
                binding.passwordEditText.setText("");
              target=RegisterActivity.class;
                break;
            case R.id.tvForgetPassword:
                binding.passwordEditText.setText("");
              target=FindActivity.class;
                break;
          case R.id.tv_get_code:
              // Uses the phone value the text watcher last stored rather than reading the field
              // again.
              if (phone.equals("")){
                  showToast("请输入手机号");
                  return;
              }
              if (phone.contains(" ")){
                  showToast("手机号不能包含空格");
                  return;
              }
              requestSmsCode();
              return;
        }
        if (target!=null)navigateTo(target);
    }
 /**
  * Counts 60 seconds in 1-second ticks; as an inner class it reaches the activity's binding to
  * update the get-code text.
  */
 class CodeCountDownTimer extends CountDownTimer {

      public CodeCountDownTimer() {
          this(60000, 1000);
      }

      private CodeCountDownTimer(long millisInFuture, long countDownInterval) {
          super(millisInFuture, countDownInterval);
      }

      /**
       * 计时完毕时触发
       */
      @Override
      public void onFinish() {
          binding.getCodeText.setEnabled(true);
          canResendCode = true;
          binding.getCodeText.setText(R.string.get_verify_code);
      }

      /**
       * 计时过程显示
       */
      @Override
      public void onTick(long millisUntilFinished) {
          // The cast applies before the division, so 45000 ms left gives 45000 / 1000 = 45 as the
          // number in the formatted string.
          binding.getCodeText.setText(getString(R.string.reget_verity_code, (int)millisUntilFinished / 1000));
      }
  }
  /**
   * Builds the dialog from a bare AlertDialog whose window content is replaced by the
   * dialog_privacy layout; touching outside does not close it.
   */
  private void showPrivacyDialog() {
      final AlertDialog dialog = new AlertDialog.Builder(this).create();
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      // The window calls follow show() so that this content replaces what the dialog installs on
      // first show. Clearing FLAG_ALT_FOCUSABLE_IM lets the window work with the input method.
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      Window window = dialog.getWindow();
      window.setContentView(R.layout.dialog_privacy);

      WebView webView = (WebView) window.findViewById(R.id.wv_webview);
      webView.loadUrl("https://agreement.example/index/agree/index");
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptCanOpenWindowsAutomatically(true);

      settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
      settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      settings.setDisplayZoomControls(false);//隐藏原生的缩放控件
      settings.setJavaScriptEnabled(true);
      settings.setAllowFileAccess(true);
      settings.setBuiltInZoomControls(true);
      settings.setSupportZoom(true);
      // Loading the URL in the same view and returning true keeps followed links inside the dialog
      // instead of handing them to another app.
      webView.setWebViewClient(new WebViewClient(){
          // 给WebView加载一个本地或网络网页
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
              view.loadUrl(url);
              return true;
          }
      });
      TextView tvAggree = window.findViewById(R.id.tv_aggree);
      TextView tvNotAggree = window.findViewById(R.id.tv_not_aggree);
      // Agreeing records the policy flag only; the login click still requires agreeCheckBox
      // separately.
      tvAggree.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // 同意政策
              PrefsStore.savePolicy(LoginActivity.this, true);
              dialog.dismiss();
          }
      });
      tvNotAggree.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // 不同意 退出app
              android.os.Process.killProcess(android.os.Process.myPid());
          }
      });
  }
    @Override
    protected void onPause() {
        super.onPause();
        // Runs the foreground checks on a new thread on each pause. The toast appears only when
        // neither this app nor the home screen is on top and the keyguard is not locked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean onTop = TopAppUtil.isAppOnTop(getApplicationContext());
                boolean onHome = TopAppUtil.isHomeOnTop(getApplicationContext());
                boolean locked = TopAppUtil.isKeyguardLocked(getApplicationContext());
                if (!onTop && !onHome && !locked){
                    // Toast.makeText needs a Looper on the calling thread, so this worker prepares
                    // one; Looper.loop then blocks until the delayed quit below.
                    Looper.prepare();
                    Toast.makeText(getApplicationContext(),"畅途已经切换至后台运行！", Toast.LENGTH_LONG).show();
                    // the looper runs the toast while it shows (a long toast, 3.5 s), then ends with the thread
                    new Handler().postDelayed(() -> Looper.myLooper().quitSafely(), 3500);
                    Looper.loop();
                }
            }
        }).start();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
