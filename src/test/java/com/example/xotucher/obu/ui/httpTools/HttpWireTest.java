/*
 * Checks the app's HTTP layer against a BackendServer started fresh for each test: key exchange,
 * encrypted calls, token refresh with replay, forced re-login, error toasts, unencrypted bodies
 * and log levels. Whole services come from ServiceFactory, while single interceptors are tried
 * alone on a bare OkHttpClient built by client. Asynchronous subscribers are awaited by idling the
 * main looper until a given number of toasts has shown. tearDown stops the server and clears the
 * stored AES key, so every test starts without one.
 */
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
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.example.xotucher.obu.molde.CodeModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.Token;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.molde.VersionApp;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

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
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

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
        // The key is kept in preferences, so it is cleared here; the first test relies on there
        // being none at its start.
        PrefsStore.clearAesKey(context);
    }

    @Test
    public void keyExchangeByRsaThenRequestsAndRepliesByAes() {
        // exchangeSecret stores an AES key in PrefsStore; 5000 is the success code every success
        // check in these tests expects.
        assertNull(PrefsStore.getAesKey(context));
        Result<?> secret = ServiceFactory.exchangeSecret(context).blockingFirst();
        assertEquals(5000, secret.getCode());
        assertNotNull(PrefsStore.getAesKey(context));

        // Version data set on the server is read back through a service built with
        // createServiceWithMode(context, false), so the Chinese text must come through both
        // directions intact.
        server.setVersion("android", "1", "42", "http://127.0.0.1/app.apk", "修复若干问题");
        Result<VersionApp> version = ServiceFactory.createServiceWithMode(context, false).getVersion("android").blockingFirst();
        assertEquals(5000, version.getCode());
        assertEquals("42", version.getData().getVersion_num());
        assertEquals("修复若干问题", version.getData().getContent());
    }

    @Test
    public void expiredTokenRefreshedAndCallReplayed_droppedTokenOpensLogin() throws Exception {
        ServiceFactory.exchangeSecret(context).blockingFirst();
        server.addAccount("13800000001", "abc12345");
        Map<String, String> form = new HashMap<>();
        form.put("phone", "13800000001");
        form.put("pwd", "abc12345");
        Result<Token> login = ServiceFactory.createServiceWithMode(context, false).login(form).blockingFirst();
        // The login token is written into the stored user info, where the later checks read the
        // current token from.
        UserInformation user = PrefsStore.getUserInfo(context);
        user.setToken(login.getData().getToken());
        PrefsStore.saveUserInfo(context, user);

        // With the token expired, checkPassword through createService still succeeds: the token is
        // refreshed, the call replayed, and the stored token now differs from the login one.
        server.expireTokens("13800000001");
        Result<CodeModel> premod = ServiceFactory.createService(context).checkPassword("abc12345").blockingFirst();
        assertEquals(5000, premod.getCode());
        assertNotNull(premod.getData().getCode());
        String refreshed = PrefsStore.getUserInfo(context).getToken();
        assertNotEquals(login.getData().getToken(), refreshed);
        // the refreshed token is the one the server now takes
        assertEquals(5000, ServiceFactory.createService(context).checkPassword("abc12345").blockingFirst().getCode());
        // a GET answered 5003 is refreshed the same way
        server.expireTokens("13800000001");
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("etc-app-token", refreshed);
        // A GET through a bare client holding only a TokenInterceptor, with the refreshed token in
        // its headers, must also leave a new stored token; the reply itself is not checked.
        client(new TokenInterceptor(headers, context)).newCall(new Request.Builder()
                .url(System.getProperty("obu.api.url") + "register/premod").build()).execute();
        assertNotEquals(refreshed, PrefsStore.getUserInfo(context).getToken());

        // After a forced re-login the call gives 5002, and the two intents started must name
        // LoginActivity and MainActivity in the order checked.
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
        // The wrong password gets a failed reply; the toast must carry the server's message and
        // onSuccess must not run.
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

        // With the server stopped the call fails on the network, so a second toast shows the
        // mapped message; succeeded staying empty shows neither onSuccess ran.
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

    @Test
    public void nonFormBodySentAsItIs_replyTheTokenInterceptorCantReadPassedOn() throws Exception {
        // A JSON body goes through ParamEncryptInterceptor and gets 200; the same request through
        // a TokenInterceptor with null headers must also pass with 200.
        Request json = new Request.Builder().url(System.getProperty("obu.api.url") + "other/tel")
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        assertEquals(200, client(new ParamEncryptInterceptor(context)).newCall(json).execute().code());
        // no key pair yet: the reply comes by RSA, which the token interceptor can't read
        assertEquals(200, client(new TokenInterceptor(null, context)).newCall(json).execute().code());
    }

    @Test
    public void bodiesLoggedOnlyWhenDebuggable_eachServiceBuiltAfresh() {
        // The debuggable flag is toggled on the app's own ApplicationInfo: without it the logging
        // level is NONE, with it BODY. A second createRetrofit has as many converter factories as
        // the first, so repeated builds add none.
        ApplicationInfo info = context.getApplicationInfo();
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(HttpLoggingInterceptor.Level.NONE, logLevel(ServiceFactory.createRetrofit(context)));
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Retrofit first = ServiceFactory.createRetrofit(context);
        assertEquals(HttpLoggingInterceptor.Level.BODY, logLevel(first));
        assertEquals(first.converterFactories().size(), ServiceFactory.createRetrofit(context).converterFactories().size());
    }

    /**
     * Each client gets a cookie jar over PersistentCookieStore and only the given interceptor, so
     * that interceptor is tried on its own.
     */
    private OkHttpClient client(Interceptor interceptor) {
        return new OkHttpClient.Builder().cookieJar(new CookieJarImpl(new PersistentCookieStore(context)))
                .addInterceptor(interceptor).build();
    }

    private static HttpLoggingInterceptor.Level logLevel(Retrofit retrofit) {
        // Reads the level of the first interceptor on the Retrofit's OkHttpClient, which this cast
        // takes to be the HttpLoggingInterceptor.
        return ((HttpLoggingInterceptor) ((OkHttpClient) retrofit.callFactory()).interceptors().get(0)).getLevel();
    }

    /** Runs the main looper until the n-th toast is shown. */
    private static void awaitToast(int n) throws InterruptedException {
        // Gives up after 1000 rounds of 10 ms, about ten seconds, without failing; the assertion
        // after it then fails instead.
        for (int i = 0; i < 1000 && ShadowToast.shownToastCount() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
