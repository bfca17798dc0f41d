/*
 * Checks the app's start path against a local backend. launch() runs LauncherActivity until it
 * starts a screen, and checks that it saved a key and finished. home() builds MainActivity from
 * that intent and waits for its list adapter. Each test saves the first-run and policy flags in
 * PrefsStore, or leaves them unset, to choose the path the launcher and home screen take. tearDown
 * clears the saved key, so each test's launcher starts without one.
 */
package com.example.xotucher.obu.ui.newWay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.molde.AdModel;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.newWay.ui.pages.FirstLaunchActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import backend.BackendServer;

/** The start: launcher, first-launch intro, home screen, privacy consent, exit hint. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: no picture from other data
    }

    @After
    public void tearDown() {
        server.stop();
        PrefsStore.clearAesKey(RuntimeEnvironment.getApplication());
    }

    /**
     * 500 rounds bound the wait to 50 s of looper time.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 500);
    }

    /**
     * Returns as soon as done is true or the rounds run out. It never fails, so callers assert
     * afterwards. The last idle runs what the final round posted.
     */
    static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the launcher until it opens the next screen, and returns that screen's intent. */
    static Intent launch() throws InterruptedException {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A one-element array, because the lambda can only write into a holder that is effectively
        // final.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(launcher).getNextStartedActivity();
            // Intents without a component are dropped, and polling goes on.
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        assertNotNull(PrefsStore.getAesKey(launcher));
        assertTrue(launcher.isFinishing());
        return next[0];
    }

    static MainActivity home(Intent intent) throws InterruptedException {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The tests treat a set adapter as the home screen having finished loading.
        waitFor(() -> main.binding.recyclerView.getAdapter() != null);
        return main;
    }

    @Test
    public void firstRunShowsTheIntroThenHome() throws Exception {
        Intent next = launch();
        // No first-run flag is saved in this test, so the launcher opens the intro.
        assertEquals(FirstLaunchActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<FirstLaunchActivity> intro = Robolectric.buildActivity(FirstLaunchActivity.class, next).setup();
        intro.get().findViewById(R.id.loginIn).performClick();
        Intent home = shadowOf(intro.get()).getNextStartedActivity();
        assertTrue(intro.get().isFinishing());
        home(home);
        // The launcher fetched the launch ad for the next start.
        assertEquals(server.advert.get("img_android"), PrefsStore.getLaunchAd(RuntimeEnvironment.getApplication()).getImg_android());
        // After the intro, the first-run flag is set, so a later launch skips the intro.
        assertTrue(PrefsStore.isFirstRun(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void laterRunsGoHomeWithGreetingAdsAndUpdate() throws Exception {
        PrefsStore.saveFirstRun(RuntimeEnvironment.getApplication(), true);
        PrefsStore.savePolicy(RuntimeEnvironment.getApplication(), true);
        // The third value decides whether the update dialog appears: 99 here shows it, and 0 in
        // the next test does not.
        server.setVersion("android", "1", "99", "http://127.0.0.1/app.apk", "修复若干问题");
        MainActivity main = home(launch());
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("circleDialog") != null);
        assertEquals(main.getGreeting() + ",畅达用户", main.binding.greetText.getText().toString());
        assertEquals(server.banners.size(), main.binding.recyclerView.getAdapter().getItemCount());
        // each ad row shows its picture from the server
        RecyclerView rows = main.binding.recyclerView;
        // True only when every row is laid out and each row has a drawable. Invalid image data is
        // disallowed in setUp, so a drawable means the server's bytes decoded.
        BooleanSupplier pictures = () -> rows.getChildCount() == server.banners.size() && IntStream.range(0, rows.getChildCount())
                .allMatch(i -> ((ImageView) rows.getChildAt(i).findViewById(R.id.banner_image)).getDrawable() != null);
        waitFor(pictures);
        assertTrue(pictures.getAsBoolean());
        DialogFragment update = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("circleDialog");
        TextView content = update.getDialog().findViewById(R.id.content);
        assertEquals("修复若干问题", content.getText().toString());
        // No AlertDialog at all, since the policy was saved as accepted.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noUpdateDialogWhenTheServerVersionIsNotNewer() throws Exception {
        PrefsStore.saveFirstRun(RuntimeEnvironment.getApplication(), true);
        PrefsStore.savePolicy(RuntimeEnvironment.getApplication(), true);
        server.setVersion("android", "1", "0", "http://127.0.0.1/app.apk", "旧版本");
        MainActivity main = home(launch());
        // A condition that is never true makes this run all 60 rounds, 6 s of looper time, giving
        // a late update check time to add the dialog.
        waitFor(() -> false, 60);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("circleDialog"));
    }

    @Test
    public void acceptingThePolicySavesItAndAsksForStorage() throws Exception {
        PrefsStore.saveFirstRun(RuntimeEnvironment.getApplication(), true);
        MainActivity main = home(launch());
        // Only the first-run flag is saved, so the home screen opens the policy dialog.
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        policy.findViewById(R.id.tv_aggree).performClick();
        assertTrue(PrefsStore.isPolicyAccepted(main));
        assertFalse(policy.isShowing());
        AlertDialog storage = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请允许使用存储，以便将存储数据信息", shadowOf(storage).getMessage().toString());
        storage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The storage prompt's positive button starts a permission request whose first permission
        // is READ_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Reset, then launch again: with the policy now saved, no dialog appears.
        ShadowAlertDialog.reset();
        home(launch());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstBackPressShowsTheExitHint() throws Exception {
        PrefsStore.saveFirstRun(RuntimeEnvironment.getApplication(), true);
        PrefsStore.savePolicy(RuntimeEnvironment.getApplication(), true);
        MainActivity main = home(launch());
        // onKeyDown returns true for the first back press, consuming it. The hint toast shows and
        // the activity stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void savedLaunchAdCountsDownUnlessExpired() throws Exception {
        PrefsStore.saveFirstRun(RuntimeEnvironment.getApplication(), true);
        AdModel ad = new AdModel();
        ad.setImg_android((String) server.advert.get("img_android"));
        ad.setUrl_android("https://example.org/launch");
        ad.setExpire_at("2099-12-31 23:59:59");
        // A saved ad with the server's image and a future expiry: the launcher shows a countdown
        // from 3 and the picture, then finishes on its own.
        PrefsStore.saveLaunchAd(RuntimeEnvironment.getApplication(), ad);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals("跳过 3", launcher.binding.counterText.getText().toString());
        waitFor(() -> launcher.binding.imageView.getDrawable() != null);
        assertNotNull(launcher.binding.imageView.getDrawable());
        waitFor(() -> launcher.isFinishing());

        // Saved again with a past expiry, the countdown is hidden.
        ad.setExpire_at("2000-01-01 00:00:00");
        PrefsStore.saveLaunchAd(RuntimeEnvironment.getApplication(), ad);
        LauncherActivity expired = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(View.GONE, expired.binding.counterText.getVisibility());
    }
}
