package com.example.xotucher.obu.ui.httpTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.xotucher.obu.molde.CodeModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.Token;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.molde.VersionApp;
import com.example.xotucher.obu.ui.dialog.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The app's wire rules through ui.httpTools against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpWireTest {
    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        PrefsStore.clearListener(context);
    }

    @Test
    public void keyExchangeByRsaThenRequestsAndRepliesByAes() {
        assertNull(PrefsStore.getListener(context));
        Result<?> secret = ServiceFactory.exchangeSecret(context).blockingFirst();
        assertEquals(5000, secret.getCode());
        assertNotNull(PrefsStore.getListener(context));

        server.setVersion("android", "1", "42", "http://127.0.0.1/app.apk", "修复若干问题");
        Result<VersionApp> version = ServiceFactory.createServiceWithMode(context, false).getVersion("android").blockingFirst();
        assertEquals(5000, version.getCode());
        assertEquals("42", version.getData().getVersion_num());
        assertEquals("修复若干问题", version.getData().getContent());
    }

    @Test
    public void expiredTokenRefreshedAndCallReplayed_droppedTokenOpensLogin() {
        ServiceFactory.exchangeSecret(context).blockingFirst();
        server.addAccount("13800000001", "abc12345");
        Map<String, String> form = new HashMap<>();
        form.put("phone", "13800000001");
        form.put("pwd", "abc12345");
        Result<Token> login = ServiceFactory.createServiceWithMode(context, false).login(form).blockingFirst();
        UserInformation user = PrefsStore.getUserInfo(context);
        user.setToken(login.getData().getToken());
        PrefsStore.saveUserInfo(context, user);

        server.expireTokens("13800000001");
        Result<CodeModel> premod = ServiceFactory.createService(context).checkPassword("abc12345").blockingFirst();
        assertEquals(5000, premod.getCode());
        assertNotNull(premod.getData().getCode());
        String refreshed = PrefsStore.getUserInfo(context).getToken();
        assertNotEquals(login.getData().getToken(), refreshed);
        // the refreshed token is the one the server now takes
        assertEquals(5000, ServiceFactory.createService(context).checkPassword("abc12345").blockingFirst().getCode());

        server.forceRelogin("13800000001");
        assertEquals(5002, ServiceFactory.createService(context).checkPassword("abc12345").blockingFirst().getCode());
        Application app = RuntimeEnvironment.getApplication();
        // login on top of the home screen
        Intent top = shadowOf(app).getNextStartedActivity();
        Intent below = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.xotucher.obu.ui.newWay.ui.login.LoginActivity", top.getComponent().getClassName());
        assertEquals("com.example.xotucher.obu.ui.newWay.ui.MainActivity", below.getComponent().getClassName());
    }

    @Test
    public void failedReplyToastsServerMessage_networkErrorToastsMappedMessage() throws Exception {
        ServiceFactory.exchangeSecret(context).blockingFirst();
        server.addAccount("13800000002", "abc12345");
        Map<String, String> form = new HashMap<>();
        form.put("phone", "13800000002");
        form.put("pwd", "wrong123");
        final List<Object> succeeded = new ArrayList<>();
        ServiceFactory.createServiceWithMode(context, false).login(form)
                .compose(SchedulerTransformers.<Result<Token>>flowableSchedulers(context))
                .subscribe(new ResultObserver<Token>(context, null, "", true) {
                    @Override
                    public void onSuccess(Result result, Token data) {
                        succeeded.add(data);
                    }
                });
        awaitToast(1);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        server.stop();
        ServiceFactory.createServiceWithMode(context, false).getVersion("android")
                .compose(SchedulerTransformers.<Result<VersionApp>>flowableSchedulers(context))
                .subscribe(new ResultObserver<VersionApp>(context) {
                    @Override
                    public void onSuccess(Result result, VersionApp data) {
                        succeeded.add(data);
                    }
                });
        awaitToast(2);
        assertEquals("网络连接超时，请检查您的网络状态！", ShadowToast.getTextOfLatestToast());
        assertTrue(succeeded.isEmpty());
    }

    /** Runs the main looper until the n-th toast is shown. */
    private static void awaitToast(int n) throws InterruptedException {
        for (int i = 0; i < 1000 && ShadowToast.shownToastCount() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
