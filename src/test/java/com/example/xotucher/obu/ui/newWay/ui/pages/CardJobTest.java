package com.example.xotucher.obu.ui.newWay.ui.pages;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.tools.RealmManager;
import com.example.xotucher.obu.ui.card.CardServiceProvider;
import com.example.xotucher.obu.ui.card.EtcCardService;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import standin.obu.JlObu;
import standin.obu.SimulatedCard;

/** A signed-in user with a JL OBU already chosen, the backend and the OBU stand-ins running. */
public abstract class CardJobTest {
    static final String PHONE = "13800138000";
    /**
     * Declared before cardNo, which reads from it during field initialisation.
     */
    final SimulatedCard card = new SimulatedCard();
    final String cardNo = card.getCardNumber();
    BackendServer server;
    JlObu obu;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The list is static and outlives each test, so it is emptied first.
        screens.clear();
        server = BackendServer.start();
        server.addAccount(PHONE, "abc12345");
        obu = new JlObu(card);
        obu.start();
        // The static instances are nulled so no service from an earlier test's OBU or application
        // carries over.
        java.lang.reflect.Field provider = CardServiceProvider.class.getDeclaredField("instance");
        provider.setAccessible(true);
        provider.set(null, null);
        EtcCardService.instance = null;
        RealmManager.instance = null;
        // screens of earlier tests stay registered on the default bus, with their sticky events
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        PrefsStore.saveFirstRun(app, true);
        PrefsStore.savePolicy(app, true);
        ServiceFactory.exchangeSecret(app).blockingFirst();
        Map<String, String> login = new HashMap<>();
        login.put("phone", PHONE);
        login.put("pwd", "abc12345");
        UserInformation user = PrefsStore.getUserInfo(app);
        user.setPhone(PHONE);
        user.setToken(ServiceFactory.createServiceWithMode(app, false).login(login).blockingFirst().getData().getToken());
        user.setLogin(true);
        user.setSnCode(obu.getName() + " - 聚利");
        user.setMacAddress(obu.getAddress());
        PrefsStore.saveUserInfo(app, user);
        // GPS is on and the permissions are granted up front, so no system permission request
        // breaks into the flows.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        CardServiceProvider.getInstance(app).disconnect();
        obu.stop();
        server.stop();
        PrefsStore.clearAesKey(app);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 60000);
    }

    /**
     * Bounded by wall-clock time; each round moves the looper 100 ms, and the final idle runs what
     * was posted last.
     */
    static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread one task at a time until done holds, leaving later tasks queued. */
    static void stepUntil(BooleanSupplier done) throws InterruptedException {
        // Fails once a minute has passed. While the looper is idle it sleeps, so other threads can
        // post their results.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            org.junit.Assert.assertTrue(System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Screens of this test, so that those that finish end as on a phone. */
    static final List<ActivityController<?>> screens = new ArrayList<>();

    static <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent);
        // Registered before setup, so a screen that finishes during setup is still ended by
        // started.
        screens.add(screen);
        return screen.setup().get();
    }

    /** Waits for the screen the app starts and checks its class. */
    static Intent started(Class<? extends Activity> type) throws InterruptedException {
        // An array so the lambda can store the intent it finds.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // a screen that finished goes through pause, stop and destroy as on a phone
            for (ActivityController<?> screen : new ArrayList<>(screens)) {
                if (screen.get().isFinishing()) {
                    screens.remove(screen);
                    screen.pause().stop().destroy();
                }
            }
            return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertNotNull("nothing started", started[0]);
        // the newest comes first; screens started with it (under it) are not followed
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        org.junit.Assert.assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for the next screen the app starts, checks its class and starts it. */
    static <A extends Activity> A next(Class<A> type) throws InterruptedException {
        return start(type, started(type));
    }

    /** The device sheet with "vertify" set, as the recharge paths open it. */
    Activity sheet() {
        return start(DialogActivity.class, new Intent(app, DialogActivity.class).putExtra("vertify", 1));
    }

    /** The texts of the dialog the screen shows, or "" when there is none. */
    static String dialogText(AppCompatActivity activity) {
        // Runs pending work first, so a dialog just shown or dismissed is seen as it is.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("circleDialog");
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()
                ? "" : texts(dialog.getDialog().getWindow().getDecorView());
    }

    /**
     * Every TextView adds its text and "|", empty ones too, e.g. "温馨提示！|系统维护中，暂停充值|确定|".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The view under root that shows text (a button of a dialog or keyboard). */
    static View withText(View root, String text) {
        // contentEquals also matches styled text. The first match in depth-first order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    int journal(String serial) {
        return RealmManager.getInstance().getRechargeState(cardNo, serial);
    }
}
