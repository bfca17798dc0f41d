/*
 * Drives the home screen's balance read end to end under Robolectric, against a local backend and
 * simulated OBUs that all share one simulated card. A test taps a home button, allows location in
 * the prompt, then builds the DialogActivity sheet from the intent the home screen started. It
 * waits for the scan and taps the bind button on the first row, then waits for the sheet to
 * finish. Finally it checks the home balance text and the user information saved in PrefsStore.
 * setUp clears static singletons so each test binds afresh, and the sheets list lets tearDown
 * destroy whatever a test left open.
 */
package com.example.xotucher.obu.ui.newWay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.ui.card.CardService;
import com.example.xotucher.obu.ui.card.CardServiceProvider;
import com.example.xotucher.obu.ui.card.DataCardService;
import com.example.xotucher.obu.ui.card.EtcCardService;
import com.example.xotucher.obu.ui.card.WatchCardService;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.newWay.ui.pages.DialogActivity;
import com.example.xotucher.obu.wxapi.WXPayEntryActivity;
import com.lannovio.bluetooth.manage.BlueToothService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.bluetooth.state.BluetoothState;
import app.service.ServiceControl;
import backend.BackendServer;
import standin.obu.JlObu;
import standin.obu.JyObu;
import standin.obu.SimulatedCard;
import standin.obu.SimulatedObu;
import standin.obu.WdObu;
import standin.obu.WjObu;

/**
 * Reading the card balance from the home screen: permissions, the device sheet's scan and bind,
 * the read through the maker's service, the balance shown at home (the card holds 100.00 yuan).
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    /**
     * Every OBU a test starts reads this one card, so setBalance changes what the next read
     * returns. Amounts are in hundredths: setBalance(2345) is shown at home as 23.45.
     */
    private final SimulatedCard card = new SimulatedCard();
    private BackendServer server;
    /**
     * Assigned only once a device is started, so tearDown stops just those. other holds a device
     * that the sheet must not list as an OBU.
     */
    private SimulatedObu obu;
    private SimulatedObu other;
    private Application app;
    private ActivityController<MainActivity> home;
    private MainActivity main;
    /**
     * Every sheet built through sheet(), so tearDown can destroy those still open. closes()
     * already destroys the ones it waits on, hence the isDestroyed check there.
     */
    private final List<ActivityController<DialogActivity>> sheets = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test, stopped in tearDown.
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // Saved before MainActivity is built, so the home screen shows no policy dialog. Otherwise
        // that dialog could be the latest AlertDialog that tap() clicks.
        PrefsStore.saveFirstRun(app, true);
        PrefsStore.savePolicy(app, true);
        // Location and storage are granted up front; locationDeniedForGood revokes location again
        // to reach the denial path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the host binds the JY service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlueToothService.class),
                Robolectric.setupService(BlueToothService.class).onBind(null));
        // the makers' singletons keep an earlier test's app
        for (Field f : new Field[]{CardServiceProvider.class.getDeclaredField("instance"),
                ServiceControl.class.getDeclaredField("bluetoothService")}) {
            // The fields are private statics, so setAccessible is needed; set(null, null) passes
            // null as the instance because the fields are static.
            f.setAccessible(true);
            f.set(null, null);
        }
        // These instance fields are public, so they are cleared directly instead of through
        // reflection.
        EtcCardService.instance = null;
        DataCardService.instance = null;
        WatchCardService.instance = null;
        CardService.instance = null;
        BluetoothState.bluetoothAdapter = null; // each test has its own adapter
        // setup() takes the activity through create, start and resume, so the home views exist
        // before any tap.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
    }

    @After
    public void tearDown() {
        // the SDKs' links and the screens' EventBus registrations outlive a test
        CardServiceProvider.getInstance(app).disconnect();
        for (ActivityController<DialogActivity> sheet : sheets) {
            // Sheets already destroyed by closes() are skipped, so each sheet goes through destroy
            // only once.
            if (!sheet.get().isDestroyed()) sheet.pause().stop().destroy();
        }
        home.pause().stop().destroy();
        // Null when the test never started that device.
        if (obu != null) obu.stop();
        if (other != null) other.stop();
        server.stop();
        // Sticky events stay on the default bus across tests, so they are removed here.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Polls up to 1000 rounds. Each round advances the main looper clock by 100 ms and sleeps 20
     * ms of real time, so other threads can post their results. That bounds a wait to 100 s of
     * looper time and about 20 s of real time. A condition still false at the end does not fail
     * here, so callers assert it afterwards. The final idle runs whatever the last round posted.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a home button and allows location in the prompt; returns what the home screen opened. */
    private Intent tap(int button) {
        main.findViewById(button).performClick();
        // The latest AlertDialog is taken to be the location prompt. Its positive button allows
        // location, and the idle lets the permission flow start the next activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was started, as when location is denied.
        return shadowOf(main).getNextStartedActivity();
    }

    private ActivityController<DialogActivity> sheet(int button) {
        Intent next = tap(button);
        // Robolectric only records a started activity without launching it, so the sheet is built
        // here from that intent.
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DialogActivity> sheet = Robolectric.buildActivity(DialogActivity.class, next).setup();
        sheets.add(sheet);
        return sheet;
    }

    /** Waits for the scan's end; returns the sheet's list, or null when it shows no list. */
    private static android.support.v7.widget.RecyclerView scanned(DialogActivity sheet) throws InterruptedException {
        // Either outcome ends the wait: rows appear in the list, or the bottom layout becomes
        // visible. The tests read a visible bottom layout as a scan that shows no list.
        waitFor(() -> sheet.binding.recyclerView.getChildCount() > 0
                || sheet.binding.bottomLayout.getVisibility() == View.VISIBLE);
        return sheet.binding.bottomLayout.getVisibility() == View.VISIBLE ? null : sheet.binding.recyclerView;
    }

    private static void closes(ActivityController<DialogActivity> sheet) throws InterruptedException {
        // waitFor does not fail on timeout. The assertion's message is the sheet's title, so a
        // failing test shows the state the sheet stopped in.
        waitFor(sheet.get()::isFinishing);
        assertTrue(sheet.get().binding.titleText.getText().toString(), sheet.get().isFinishing());
        // Destroyed here, so tearDown's isDestroyed check skips this sheet.
        sheet.pause().stop().destroy();
    }

    private String balance() {
        return ((TextView) main.findViewById(R.id.balance)).getText().toString();
    }

    /**
     * Starts the device and opens the sheet from the get-balance button, then checks the first
     * row's label and taps that row's bind button. After the sheet closes, the home balance must
     * read 100.00. The saved user information must hold the label as SN code and the device's
     * address as MAC address. Assigning obu makes tearDown stop the device.
     */
    private void readsThroughScan(SimulatedObu device, String label) throws Exception {
        obu = device.start();
        ActivityController<DialogActivity> sheet = sheet(R.id.getBalance);
        View item = scanned(sheet.get()).getChildAt(0);
        assertEquals(label, ((TextView) item.findViewById(R.id.text_sn_name)).getText().toString());
        item.findViewById(R.id.bangding_now).performClick();
        closes(sheet);
        assertEquals("100.00", balance());
        UserInformation saved = PrefsStore.getUserInfo(app);
        assertEquals(label, saved.getSnCode());
        assertEquals(device.getAddress(), saved.getMacAddress());
    }

    /** A home screen opened anew after the read (as after a password change) shows the balance at once. */
    @Test
    public void jlBalance() throws Exception {
        readsThroughScan(new JlObu(card), "JL-OBU01 - 聚利");
        // A second home screen is checked right after setup with no waitFor, so the balance must
        // be there from its first layout.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("100.00", ((TextView) again.get().findViewById(R.id.balance)).getText().toString());
        again.pause().stop().destroy();
    }

    @Test
    public void wdBalance() throws Exception {
        readsThroughScan(new WdObu(card), "WDR-OBU01 - 握奇");
    }

    @Test
    public void jyBalance() throws Exception {
        readsThroughScan(new JyObu(card), "JY-OBU03 - 金溢");
    }

    /** A bound OBU is read again without a scan (switch card), after the first sheet has gone, the sheet left meanwhile. */
    @Test
    public void wjBalanceThenSavedObuReconnects() throws Exception {
        readsThroughScan(new WjObu(card), "WJ-OBU02 - 万集");
        // The new balance only shows up at home if switch card really reads the card again.
        card.setBalance(2345);
        ActivityController<DialogActivity> sheet = sheet(R.id.switchCard);
        assertEquals("WJ-OBU02 - 万集", sheet.get().binding.nameText.getText().toString());
        // No adapter on the list means this sheet skipped the scan and went straight to the saved
        // device.
        assertNull(sheet.get().binding.recyclerView.getAdapter());
        // left and come back to while it connects: the read still reaches the sheet
        sheet.pause().stop().restart().resume();
        closes(sheet);
        assertEquals("23.45", balance());
        // the scan and read workers have ended
        waitFor(() -> loopingWorkers() == 0);
        // The wait is bounded by waitFor's rounds; this fails if any scan or read thread is still
        // looping.
        assertEquals(0, loopingWorkers());
    }

    /** A sheet closed after its read drops the OBU link; switch card then connects again. */
    private void closeDropsTheLinkThenSwitchCardReconnects(SimulatedObu device, String label) throws Exception {
        readsThroughScan(device, label);
        assertTrue(obu.isConnected());
        // A second read sheet over the OBU already bound. The test waits for its title to reach
        // the connected text before closing it.
        DialogActivity second = sheet(R.id.getBalance).get();
        waitFor(() -> second.binding.titleText.getText().toString().equals("连接成功"));
        // The close image is tapped, rather than the sheet finishing on its own, and that tap must
        // drop the link.
        second.binding.closeImage.performClick();
        waitFor(() -> !obu.isConnected());
        assertFalse(obu.isConnected());
        card.setBalance(2345);
        // Switch card must connect again and read the new 2345, which home shows as 23.45.
        closes(sheet(R.id.switchCard));
        assertEquals("23.45", balance());
        assertTrue(obu.isConnected());
    }

    @Test
    public void jlCloseDropsTheLink() throws Exception {
        closeDropsTheLinkThenSwitchCardReconnects(new JlObu(card), "JL-OBU01 - 聚利");
    }

    @Test
    public void wdCloseDropsTheLink() throws Exception {
        closeDropsTheLinkThenSwitchCardReconnects(new WdObu(card), "WDR-OBU01 - 握奇");
    }

    @Test
    public void jyCloseDropsTheLink() throws Exception {
        closeDropsTheLinkThenSwitchCardReconnects(new JyObu(card), "JY-OBU03 - 金溢");
    }

    @Test
    public void wjCloseDropsTheLink() throws Exception {
        closeDropsTheLinkThenSwitchCardReconnects(new WjObu(card), "WJ-OBU02 - 万集");
    }

    /** Threads still in a Looper.loop() started by a sheet's scan or card read. */
    private static long loopingWorkers() {
        // A thread counts only when its stack holds both a Looper.loop frame and a frame from a
        // class whose name ends in DialogActivity or BaseBindingActivity.
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(e -> e.getClassName().equals("android.os.Looper")
                        && e.getMethodName().equals("loop")))
                .filter(stack -> Arrays.stream(stack).anyMatch(e -> e.getClassName().endsWith("DialogActivity")
                        || e.getClassName().endsWith("BaseBindingActivity")))
                .count();
    }

    /** Nothing in range, then only a device of no OBU maker, then an OBU: each rescan from the sheet. */
    @Test
    public void noDeviceThenRescan() throws Exception {
        // Bluetooth is on but no device is started, so the first scan ends without a list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DialogActivity sheet = sheet(R.id.getBalance).get();
        assertNull(scanned(sheet));
        assertEquals("搜索蓝牙失败", sheet.binding.titleText.getText().toString());
        // A device with a name that is not an OBU label and a fixed address; the rescan must still
        // show no list.
        other = new JlObu("HEADSET-01", "A0:B1:C2:D3:E4:09", card).start();
        // The action button rescans from the same sheet.
        sheet.binding.actionButton.performClick();
        assertNull(scanned(sheet));
        assertEquals("未搜索到蓝牙设备", sheet.binding.titleText.getText().toString());
        obu = new WdObu(card).start();
        sheet.binding.actionButton.performClick();
        // Exactly one row: the non-OBU device is still running and must stay filtered out.
        assertEquals(1, scanned(sheet).getAdapter().getItemCount());
    }

    /** An OBU whose card does not answer: retry twice, then the final view with the help link. */
    @Test
    public void failingObuEndsInFinalFailure() throws Exception {
        obu = new JlObu(card).start();
        // The device is found and listed, but its card does not answer, so every bind fails.
        obu.setCardPresent(false);
        DialogActivity sheet = sheet(R.id.getBalance).get();
        scanned(sheet).getChildAt(0).findViewById(R.id.bangding_now).performClick();
        // Three failures in turn. At i=0 failCount is 1 and retry shows; at i=1 it is 2 and retry
        // shows; at i=2 it is 3 and retry is gone.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> sheet.failCount > 0 && sheet.binding.titleText.getText().toString().equals("连接蓝牙失败"));
            assertEquals(i + 1, sheet.failCount);
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, sheet.binding.tryAgainText.getVisibility());
            if (i < 2) {
                // The title is cleared before each retry, so the next wait sees a fresh failure
                // title and not the previous round's.
                sheet.binding.titleText.setText("");
                sheet.binding.tryAgainText.performClick();
            }
        }
        assertEquals(View.VISIBLE, sheet.binding.helpText.getVisibility());
        sheet.binding.helpText.performClick();
        // The help text opens WXPayEntryActivity with a title extra.
        Intent help = shadowOf(sheet).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("帮助中心", help.getStringExtra("title"));
    }

    @Test
    public void locationDeniedForGood() throws Exception {
        // Overrides the grants from setUp. The results fed in below are -1 each, which is
        // PERMISSION_DENIED.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(R.id.getBalance);
        // The permission library's request fragment is found by its tag. Its result callback is
        // called by hand with the permissions last requested, since Robolectric does not answer
        // the request.
        Fragment request = main.getSupportFragmentManager().findFragmentByTag("com.yanzhenjie.permission.request");
        request.onRequestPermissionsResult(1, shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(denied).getMessage().toString().startsWith("以下权限已被拒绝"));
        // Denied for good means the denial dialog shows and no sheet is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
