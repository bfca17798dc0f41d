/*
 * Drives the login, register, forgot-password, change-password and settings screens against a
 * local backend. setUp starts the server, runs the key exchange through ServiceFactory and
 * registers one account. Screens are built with Robolectric, typed into by view id and clicked.
 * Each validation is checked as the n-th toast through clickForToast, so within a test the
 * expected toast count rises one by one. Multi-step flows build each next activity from the intent
 * the previous one started. Outcomes are also checked by calling the login endpoint directly and
 * comparing its result codes.
 */
package com.example.xotucher.obu.ui.newWay.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.TextView;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.Token;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.RechargeRecordActivity;
import com.example.xotucher.obu.ui.newWay.ui.setting.SettingsActivity;
import com.example.xotucher.obu.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The account screens against the backend stand-in: login, register, forgot and change password, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private static final String PHONE = "13800000001";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // The key exchange must finish before any other request; blockingFirst waits for its first
        // result.
        ServiceFactory.exchangeSecret(RuntimeEnvironment.getApplication()).blockingFirst();
        server.addAccount(PHONE, "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
        PrefsStore.clearAesKey(RuntimeEnvironment.getApplication());
    }

    /**
     * Up to 300 rounds of 100 ms looper time, with 10 ms of real sleep each. It never fails on its
     * own.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and waits for the n-th toast; returns its text. */
    static String clickForToast(Activity activity, int id, int n) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Waits for at least n toasts, then asserts exactly n, so a click that raised two toasts
        // fails. The count runs from the start of the test.
        waitFor(() -> ShadowToast.shownToastCount() >= n);
        assertEquals(n, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static Intent next(Activity activity) {
        // Pops the next started intent, so calls in a row return activities in the order they were
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Paused under another app: the toast says so, and its thread ends once the toast is over. */
    @Test
    public void pausedUnderAnotherAppToastsThenItsThreadEnds() throws Exception {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Fakes another app in the foreground: a foreground process, plus a top task from another
        // package. processState is not public, so it is set by reflection.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other.app", 4321, new String[]{"com.other.app"});
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Field state = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        state.setAccessible(true);
        state.setInt(other, 2);
        shadowOf(manager).setProcesses(Collections.singletonList(other));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf(manager).setTasks(Collections.singletonList(task));

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Threads that existed before the pause are left out of the counts below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        login.pause();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("畅途已经切换至后台运行！", ShadowToast.getTextOfLatestToast());
        // the toast is shown before its thread enters the loop: wait for that, with the clock held
        for (int i = 0; i < 300 && toastThreads(before) == 0; i++) Thread.sleep(10);
        assertEquals(1, toastThreads(before));
        // Advancing the looper lets the toast end, after which its thread must leave the loop.
        waitFor(() -> toastThreads(before) == 0);
        assertEquals(0, toastThreads(before));
    }

    /** Threads, other than those given, still in a Looper.loop() started by LoginActivity. */
    private static long toastThreads(Set<Thread> others) {
        // Counts only threads not in others whose stack holds a Looper.loop frame and a frame
        // whose class name contains LoginActivity. The contains test also matches inner and lambda
        // classes.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> !others.contains(thread.getKey())).map(Map.Entry::getValue)
                .filter(stack -> Arrays.stream(stack).anyMatch(e -> e.getClassName().equals("android.os.Looper") && e.getMethodName().equals("loop")))
                .filter(stack -> Arrays.stream(stack).anyMatch(e -> e.getClassName().contains("LoginActivity")))
                .count();
    }

    @Test
    public void loginFromSettingsTapSavesTheAccountAndOpensSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings).performClick();
        // With no saved login, the settings button starts LoginActivity for a result.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A separate LoginActivity is built, since the started one is only recorded.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Validation order: empty phone, then empty password, then the unchecked agreement. Each
        // of these toasts appears before any login request.
        assertEquals("手机号不能为空", clickForToast(login, R.id.loginIn, 1));
        type(login, R.id.de_login_phone, PHONE);
        assertEquals("密码不能为空", clickForToast(login, R.id.loginIn, 2));
        type(login, R.id.login_password, "abc12345");
        assertEquals("请勾选并同意隐私政策与用户协议", clickForToast(login, R.id.loginIn, 3));
        login.binding.agreeCheckBox.setChecked(true);
        assertEquals("验证码已发送", clickForToast(login, R.id.tv_get_code, 4));
        // The wrong code is whichever of 000000 and 111111 differs from the code the server sent
        // for type 4.
        type(login, R.id.user_email, "000000".equals(server.smsCode(PHONE, "4")) ? "111111" : "000000");
        assertEquals("验证码错误", clickForToast(login, R.id.loginIn, 5));
        login.findViewById(R.id.tv_get_code).performClick();
        // A second code request raises the sixth toast; the new code is then read from the server.
        waitFor(() -> ShadowToast.shownToastCount() >= 6);
        type(login, R.id.user_email, server.smsCode(PHONE, "4"));
        type(login, R.id.login_password, "abc99999");
        // Right code with a wrong password: the server rejects it and the screen stays open.
        assertEquals("账号或密码错误", clickForToast(login, R.id.loginIn, 7));
        assertFalse(login.isFinishing());

        type(login, R.id.login_password, "abc12345");
        login.findViewById(R.id.switchBox).performClick();
        // The switch changes the password field to clear text.
        assertTrue(login.binding.passwordEditText.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.binding.rememberCheckBox.setChecked(true);
        // Both remember boxes are checked, which is what the later LoginActivity reads back as a
        // prefilled phone and password.
        login.binding.rememberPasswordCheckBox.setChecked(true);
        login.findViewById(R.id.loginIn).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // saved for the next start
        UserInformation saved = PrefsStore.getUserInfo(login);
        assertTrue(saved.isLogin());
        assertEquals(PHONE, saved.getPhone());
        assertEquals("abc12345", saved.getPassWord());

        // The login result is fed back to MainActivity by hand, and MainActivity then starts
        // settings for a result.
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_OK, null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(PHONE, again.binding.accountEditText.getText().toString());
        assertEquals("abc12345", again.binding.passwordEditText.getText().toString());
    }

    @Test
    public void registerChecksTheCodeThenThePasswordTwiceThenLogsIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.user_phone, "13800000009");
        // Here the agreement is checked when asking for the code, before any code is sent.
        assertEquals("请勾选并同意隐私政策与用户协议", clickForToast(register, R.id.tv_get_code, 1));
        register.binding.agreeCheckBox.setChecked(true);
        assertEquals("验证码已发送", clickForToast(register, R.id.tv_get_code, 2));
        String code = server.smsCode("13800000009", "1");
        type(register, R.id.user_email, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", clickForToast(register, R.id.next, 3));
        type(register, R.id.user_email, code);
        register.findViewById(R.id.next).performClick();
        // Peeks without taking the intent, so next() can pop it afterwards.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent confirmStep = next(register);
        assertEquals(RegisterConfirmActivity.class.getName(), confirmStep.getComponent().getClassName());

        RegisterConfirmActivity confirm = Robolectric.buildActivity(RegisterConfirmActivity.class, confirmStep).setup().get();
        assertEquals("请同意用户协议", clickForToast(confirm, R.id.confirm, 4));
        confirm.binding.agreeCheck.setChecked(true);
        assertEquals("请输入密码！", clickForToast(confirm, R.id.confirm, 5));
        int toasts = 5;
        // Rejected in turn: too short (7 characters), letters only, digits only, too long (13),
        // and one with a space. Each raises one more toast.
        for (String bad : new String[]{"ab12345", "abcdefghij", "1234567890", "abc123456789x", "abc 12345"}) {
            type(confirm, R.id.login_password, bad);
            assertEquals(bad, "请输入8-12位数字和字母密码！", clickForToast(confirm, R.id.confirm, ++toasts));
        }
        type(confirm, R.id.login_password, "abc12345");
        type(confirm, R.id.login_password_re, "abc12346");
        assertEquals("两次密码输入不一致，请重新输入", clickForToast(confirm, R.id.confirm, ++toasts));
        type(confirm, R.id.login_password_re, "abc12345");
        confirm.findViewById(R.id.confirm).performClick();
        waitFor(confirm::isFinishing);
        // Confirming finishes the screen, opens MainActivity and saves the new account as logged
        // in.
        assertEquals(MainActivity.class.getName(), next(confirm).getComponent().getClassName());
        UserInformation saved = PrefsStore.getUserInfo(confirm);
        assertTrue(saved.isLogin());
        assertEquals("13800000009", saved.getPhone());
    }

    @Test
    public void forgotPasswordChecksTheCodeThenSetsTheNewPasswordTwice() throws Exception {
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        // With an empty phone, the phone check comes before any code request.
        assertEquals("请输入正确的手机号", clickForToast(find, R.id.tv_get_code, 1));
        type(find, R.id.user_phone, PHONE);
        assertEquals("请输入手机号和验证码", clickForToast(find, R.id.next, 2));
        assertEquals("验证码已发送", clickForToast(find, R.id.tv_get_code, 3));
        String code = server.smsCode(PHONE, "2");
        type(find, R.id.user_email, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", clickForToast(find, R.id.next, 4));
        type(find, R.id.user_email, code);
        find.findViewById(R.id.next).performClick();
        // Finishing starts the reset step, which is another FindActivity built from the started
        // intent.
        waitFor(find::isFinishing);

        FindActivity reset = Robolectric.buildActivity(FindActivity.class, next(find)).setup().get();
        type(reset, R.id.login_password, "abcdefgh");
        // Eight letters and no digit fail the letter-and-digit rule.
        assertEquals("密码为8-12位字母和数字组合", clickForToast(reset, R.id.confirm, 5));
        type(reset, R.id.login_password, "new12345");
        type(reset, R.id.login_password_re, "new12346");
        assertEquals("两次输入的密码不一致", clickForToast(reset, R.id.confirm, 6));
        type(reset, R.id.login_password_re, "new12345");
        assertEquals("密码已重置", clickForToast(reset, R.id.confirm, 7));
        assertTrue(reset.isFinishing());
        // The login endpoint returns 5000 for the new password and 5001 for the old one.
        assertEquals(5000, login(PHONE, "new12345").getCode());
        assertEquals(5001, login(PHONE, "abc12345").getCode());
    }

    @Test
    public void settingsRowsAndLogout() throws Exception {
        UserInformation user = signIn();
        user.setCarNum("京A12345");
        PrefsStore.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        // The service number is set on the server; settings fetches it, hence the wait on its
        // text.
        server.tel = "400-123-4567";
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> settings.binding.waiterPhoneText.getText().length() > 0);
        assertEquals(PHONE, settings.binding.phoneText.getText().toString());
        assertEquals("京A12345", settings.binding.carNumText.getText().toString());
        assertEquals("400-123-4567", settings.binding.waiterPhoneText.getText().toString());

        settings.findViewById(R.id.waiterDial).performClick();
        // The dial row starts an intent whose data is a tel: URI with the server's number.
        assertEquals("tel:400-123-4567", next(settings).getDataString());
        settings.findViewById(R.id.deitRecord).performClick();
        assertEquals(RechargeRecordActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.helpCenter).performClick();
        assertEquals(WXPayEntryActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.modifyPassword).performClick();
        Intent modify = next(settings);
        assertEquals(ModifyActivity.class.getName(), modify.getComponent().getClassName());
        // type 0 is ModifyActivity's first step, the old-password check.
        assertEquals(0, modify.getIntExtra("type", -1));

        settings.findViewById(R.id.loginOut).performClick();
        waitFor(settings::isFinishing);
        // Logout finishes with result code 6 and clears both the login flag and the token.
        assertEquals(6, shadowOf(settings).getResultCode());
        assertFalse(PrefsStore.getUserInfo(settings).isLogin());
        assertNull(PrefsStore.getUserInfo(settings).getToken());
        // the server dropped the token
        PrefsStore.saveUserInfo(settings, user);
        assertEquals(5002, ServiceFactory.createService(settings).checkPassword("abc12345").blockingFirst().getCode());
    }

    @Test
    public void changePasswordInThreeStepsWithAnExpiredTokenRefreshedOnTheWay() throws Exception {
        signIn();
        // Every token for the phone expires, so the password-check request must get a new token
        // before it can succeed.
        server.expireTokens(PHONE);
        ActivityController<ModifyActivity> check = Robolectric.buildActivity(ModifyActivity.class,
                new Intent().putExtra("type", 0)).setup();
        assertEquals("请输入原密码", clickForToast(check.get(), R.id.confirm, 1));
        type(check.get(), R.id.editTextPassword, "abc99999");
        assertEquals("原密码错误", clickForToast(check.get(), R.id.confirm, 2));
        type(check.get(), R.id.editTextPassword, "abc12345");
        check.get().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(check.get()).peekNextStartedActivity() != null);
        Intent newStep = next(check.get());
        assertEquals(1, newStep.getIntExtra("type", -1));
        // check is paused before the next step is built and stopped after, in the order Android
        // uses when one screen starts another.
        check.pause();
        ModifyActivity reset = Robolectric.buildActivity(ModifyActivity.class, newStep).setup().get();
        check.stop();
        type(reset, R.id.editTextPassword, "abc12345");
        // The old password is rejected as the new one, and so is a digits-only password.
        assertEquals("不能与原密码一致。", clickForToast(reset, R.id.confirm, 3));
        type(reset, R.id.editTextPassword, "12345678");
        assertEquals("请输入8-12位数字和字母密码！", clickForToast(reset, R.id.confirm, 4));
        type(reset, R.id.editTextPassword, "xyz12345");
        reset.findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        Intent done = next(reset);
        assertEquals(2, done.getIntExtra("type", -1));
        // type 2 is the success step, and the new password already works at the server.
        assertEquals(5000, login(PHONE, "xyz12345").getCode());

        ModifyActivity success = Robolectric.buildActivity(ModifyActivity.class, done).setup().get();
        success.findViewById(R.id.confirm).performClick();
        assertEquals(SettingsActivity.class.getName(), next(success).getComponent().getClassName());
        // The confirm button starts SettingsActivity and then MainActivity, in that order.
        assertEquals(MainActivity.class.getName(), next(success).getComponent().getClassName());
    }

    private Result<Token> login(String phone, String password) {
        Map<String, String> form = new HashMap<>();
        form.put("phone", phone);
        form.put("pwd", password);
        // Calls the login endpoint directly and returns the raw result, whose code the tests
        // compare.
        return ServiceFactory.createServiceWithMode(RuntimeEnvironment.getApplication(), false).login(form).blockingFirst();
    }

    /** A saved login, as the login screen leaves it. */
    private UserInformation signIn() {
        // Logs in at the server and saves the token with the login flag set, without going through
        // a screen.
        UserInformation user = new UserInformation();
        user.setPhone(PHONE);
        user.setPassWord("abc12345");
        user.setToken(login(PHONE, "abc12345").getData().getToken());
        user.setLogin(true);
        PrefsStore.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }
}
