/*
 * Robolectric tests that drive the bill screens against a local BackendServer whose pages hold two
 * rows. setUp registers an account and logs in through the app's own service, then stores the
 * token in PrefsStore, so MainActivity's account button opens the bills directly. Most tests seed
 * cards, tolls and recharges with records(), open a screen, and poll with waitFor until background
 * replies land on the main looper. They then read the screen through the helpers: rows() and
 * texts() for the list text, shown() for the state view, and pull(), pick() and email() for
 * gestures. tearDown stops the server and clears the stored AES key.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.EmailBaseBinding;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.molde.WriteCardModel;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.httpTools.ApiService;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import standin.obu.SimulatedCard;

/** Bills: the recharge and consume tabs, paging, refresh, card filter, e-mail; the recharge records screen. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * The account's phone number, used to log in, to bind cards and in every expected mail map.
     */
    private static final String PHONE = "13800000012";
    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // With two rows per page, card A's three records plus card B's one give four rows. They
        // arrive as pages of 2 and 2, and a third request returns nothing, which is what triggers
        // the "已无更多数据" toast.
        server.pageSize = 2;
        context = RuntimeEnvironment.getApplication();
        // blockingFirst makes the secret exchange finish before the login call below builds its
        // service.
        ServiceFactory.exchangeSecret(context).blockingFirst();
        server.addAccount(PHONE, "abc12345");
        Map<String, String> form = new HashMap<>();
        form.put("phone", PHONE);
        form.put("pwd", "abc12345");
        UserInformation user = PrefsStore.getUserInfo(context);
        // The token from the login reply is written into the stored user and marked logged in. The
        // last test undoes this to reach the login screen.
        user.setToken(ServiceFactory.createServiceWithMode(context, false).login(form).blockingFirst().getData().getToken());
        user.setLogin(true);
        PrefsStore.saveUserInfo(context, user);
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes the key this test's exchange stored, so the next setUp exchanges anew.
        PrefsStore.clearAesKey(context);
    }

    /**
     * Polls up to 300 rounds. Each round advances the main looper's clock 100 ms and sleeps 20 ms
     * of real time so network threads can answer, and it stops as soon as done is true. A timeout
     * does not fail here; the asserts that follow do.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Runs whatever was posted during the last round before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two bound cards: A with three tolls and three recharges, B with one of each. */
    private void records() {
        server.bindCard(PHONE, "1401000000000001", "晋A12345");
        server.bindCard(PHONE, "1401000000000002", "晋B67890");
        for (int i = 1; i <= 3; i++) {
            // Amounts are in fen: 1500 + i shows as "-¥ 15.0i". "2026120" + i makes day i's
            // timestamps, so the toll with i = 3 is newest and heads the consume list.
            server.addConsume("1401000000000001", "2026120" + i + "080000", "太原东", "2026120" + i + "090000", "大同南", 1500 + i);
            recharge("1401000000000001", i);
        }
        server.addConsume("1401000000000002", "20261120080000", "榆次", "20261120083000", "太原西", 700);
        // Card B's recharge is made last, so it is newest and heads the recharge list as "+¥ 9.0".
        recharge("1401000000000002", 9);
    }

    /** A recharge of `yuan` yuan through the app's own write and confirm calls. */
    private void recharge(String card, int yuan) {
        // The server returns the id of an unfinished order for this amount, which the write and
        // confirm calls then complete.
        String id = server.addUnfinishedOrder(PHONE, card, yuan + ".00");
        ApiService api = ServiceFactory.createService(context);
        Map<String, String> f = new HashMap<>();
        f.put("id", id);
        f.put("terminalNo", "010203040506");
        f.put("randomNo", "11223344");
        f.put("onlineSerialNo", "0001");
        f.put("balance", "1.00");
        // The card starts at a balance of 100 fen and receives yuan * 100 fen. A MAC1 is computed
        // over the same terminal, random and serial values sent above, so the server accepts the
        // write request.
        f.put("mac1", SimulatedCard.hostMac1("11223344", "0001", 100, yuan * 100L, "010203040506"));
        Result<WriteCardModel> write = api.getWriteCardMac2(f).blockingFirst();
        String cos = write.getData().getCos();
        // The confirmed balance is 1 + yuan, e.g. 9 yuan gives "10.00", the "余额 10.0" the first
        // test expects. The last eight characters of the returned cos are passed as the confirm
        // value.
        api.confirmWriteCard(id, "010203040506", (1 + yuan) + ".00", cos.substring(cos.length() - 8)).blockingFirst();
    }

    /**
     * Goes through MainActivity's account button and checks the started intent targets
     * BillRecordActivity. It builds that activity from the same intent and waits until both tabs
     * have loaded their card names, which always include "全部车辆".
     */
    private BillRecordActivity openBills() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.acount).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BillRecordActivity.class.getName(), next.getComponent().getClassName());
        BillRecordActivity bills = Robolectric.buildActivity(BillRecordActivity.class, next).setup().get();
        waitFor(() -> !tab(bills, 0).cardNames.isEmpty() && !tab(bills, 1).cardNames.isEmpty());
        return bills;
    }

    /**
     * Index 0 is the recharge tab and 1 the consume tab, matching the titles the first test
     * asserts.
     */
    private static BillRecordFragment tab(BillRecordActivity bills, int i) {
        return (BillRecordFragment) bills.fragments.get(i);
    }

    /** Each row's text views joined, e.g. "充值成功|…|+¥ 3.0". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A RecyclerView only creates child rows on layout, so without this measure and layout
        // getChildCount would not reflect the adapter. A 4000-pixel height fits the at most four
        // rows these tests show.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i), new StringBuilder()).toString());
        }
        return rows;
    }

    /**
     * Depth-first walk that appends each non-empty TextView's text, with "|" between entries.
     * Empty views are skipped so no doubled separators appear.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** A finger drag over the refresh layout: down (>0) refreshes, up (<0) loads more. */
    private static void pull(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = 100, y = dy > 0 ? 100 : 900;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 4f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** What the state view shows: "content", "loading", or its empty or error text. */
    private static String shown(ViewGroup states) {
        for (int i = 0; i < states.getChildCount(); i++) {
            View child = states.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return child instanceof TextView ? ((TextView) child).getText().toString()
                        : child instanceof ProgressBar ? "loading" : "content";
            }
        }
        return "none";
    }

    /** Picks option i of the open card picker and confirms it. */
    private static void pick(int i) {
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        ((NumberPicker) find(root, NumberPicker.class, null)).setValue(i);
        find(root, TextView.class, "确定").performClick();
    }

    /**
     * Returns the first match in depth-first order. When text is given, the view is cast to
     * TextView, so type must then be a TextView type.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the address into the open e-mail dialog and presses send. */
    private static void email(EmailBaseBinding dialog, String address) {
        dialog.emailInput.setText(address);
        dialog.confirmButton.performClick();
    }

    @Test
    public void tabsShowFirstPagesThenNextPagesAndRefresh() throws Exception {
        records();
        BillRecordActivity bills = openBills();
        assertEquals("充值记录", bills.binding.tabLayout.getTabAt(0).getText().toString());
        assertEquals("消费记录", bills.binding.tabLayout.getTabAt(1).getText().toString());
        BillRecordFragment recharge = tab(bills, 0);
        BillRecordFragment consume = tab(bills, 1);
        assertEquals(Arrays.asList("全部车辆", "晋A12345", "晋B67890"), recharge.cardNames);
        List<String> rows = rows(recharge.binding.recyclerView);
        assertEquals(2, rows.size());
        // Card B's 9-yuan recharge is newest, so it comes first, with a balance of 1 + 9 = 10.
        assertTrue(rows.get(0), rows.get(0).matches("充值成功\\|\\+¥ 9.0\\|.+\\|余额 10.0\\|ETC卡: 1401000000000002\\|晋B67890"));
        assertTrue(rows.get(1).contains("+¥ 3.0"));
        assertEquals(Arrays.asList("太原东|2026-12-03  08:00:00|-¥ 15.03|大同南|2026-12-03  09:00:00|ETC卡 1401000000000001|晋A12345",
                "太原东|2026-12-02  08:00:00|-¥ 15.02|大同南|2026-12-02  09:00:00|ETC卡 1401000000000001|晋A12345"),
                rows(consume.binding.recyclerView));

        // An upward pull loads page two: four rows, the last being card B's 7-yuan toll.
        pull(consume.binding.refreshLayout, -600);
        waitFor(() -> consume.consumeList.size() > 2);
        rows = rows(consume.binding.recyclerView);
        assertEquals(4, rows.size());
        assertTrue(rows.get(3).startsWith("榆次|2026-11-20  08:00:00|-¥ 7.0"));
        // Page three is empty, so a toast appears and the four rows stay.
        pull(consume.binding.refreshLayout, -600);
        waitFor(() -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows(consume.binding.recyclerView).size());
        pull(recharge.binding.refreshLayout, -600);
        waitFor(() -> recharge.rechargeList.size() > 2);
        assertEquals(4, rows(recharge.binding.recyclerView).size());

        // a refresh starts again from the first page, now with the newest toll on top
        server.addConsume("1401000000000002", "20261210080000", "阳泉", "20261210090000", "太原东", 2500);
        // A downward pull refreshes from page one, so only two rows remain, topped by the toll
        // just added.
        pull(consume.binding.refreshLayout, 600);
        waitFor(() -> consume.consumeList.size() == 2);
        rows = rows(consume.binding.recyclerView);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("阳泉|2026-12-10  08:00:00|-¥ 25.0"));
        assertEquals("content", shown(consume.binding.multiStateView));
    }

    /** Left while a refresh loads, then the tab's view made anew after its second page: each time the first page shows. */
    @Test
    public void pagesAfterLeavingAndAfterTheViewIsMadeAnew() throws Exception {
        records();
        ActivityController<BillRecordActivity> screen = Robolectric.buildActivity(BillRecordActivity.class).setup();
        BillRecordFragment consume = tab(screen.get(), 1);
        waitFor(() -> consume.consumeList.size() == 2);
        // The refresh is still loading while the screen pauses and resumes. Afterwards the list
        // must still hold page one and show content.
        pull(consume.binding.refreshLayout, 600);
        screen.pause().stop().restart().resume();
        waitFor(() -> consume.consumeList.size() == 2);
        assertEquals(2, rows(consume.binding.recyclerView).size());
        assertEquals("content", shown(consume.binding.multiStateView));

        pull(consume.binding.refreshLayout, -600);
        waitFor(() -> consume.consumeList.size() == 4);
        FragmentManager fragments = screen.get().getSupportFragmentManager();
        // Detaching and attaching rebuilds the fragment's view after page two had loaded. The list
        // must fall back to page one, headed by card A's newest toll.
        fragments.beginTransaction().detach(consume).commitNow();
        fragments.beginTransaction().attach(consume).commitNow();
        waitFor(() -> consume.consumeList.size() == 2);
        List<String> rows = rows(consume.binding.recyclerView);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("太原东|2026-12-03  08:00:00"));
    }

    /** A device locale that writes a decimal comma: the amounts still show. */
    @Test
    public void amountsUnderACommaLocale() throws Exception {
        Locale given = Locale.getDefault();
        // The default locale is JVM-wide, so the finally block restores it for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            records();
            BillRecordActivity bills = openBills();
            assertTrue(rows(tab(bills, 0).binding.recyclerView).get(0).contains("+¥ 9.0"));
            assertTrue(rows(tab(bills, 1).binding.recyclerView).get(0).contains("-¥ 15.03"));
        } finally {
            Locale.setDefault(given);
        }
    }

    @Test
    public void cardFilterAndEmailTheBill() throws Exception {
        records();
        BillRecordActivity bills = openBills();
        BillRecordFragment recharge = tab(bills, 0);
        recharge.binding.carNumText.performClick();
        // Filtering to card B leaves a single recharge.
        pick(2);
        waitFor(() -> recharge.rechargeList.size() == 1);
        assertEquals("晋B67890", recharge.binding.carNumText.getText().toString());
        List<String> rows = rows(recharge.binding.recyclerView);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("ETC卡: 1401000000000002"));
        // the next page keeps the filter
        pull(recharge.binding.refreshLayout, -600);
        waitFor(() -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(recharge.binding.recyclerView).size());

        recharge.binding.emailLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (String bad : new String[]{"", "owner@example"}) {
            // Clears earlier toasts so the assert sees the toast from this attempt. An empty
            // address and one without a dot in its domain are both refused, and the dialog stays
            // open.
            ShadowToast.reset();
            email(recharge.emailBinding, bad);
            assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
            assertTrue(recharge.emailDialog.getDialog().isShowing());
        }
        email(recharge.emailBinding, "owner@example.com");
        waitFor(() -> !server.mails.isEmpty());
        // The mail carries list=charge and the filtered card number.
        assertEquals("{phone=" + PHONE + ", list=charge, email=owner@example.com, card=1401000000000002}", server.mails.get(0).toString());
        assertTrue(recharge.emailDialog.getDialog() == null || !recharge.emailDialog.getDialog().isShowing());

        BillRecordFragment consume = tab(bills, 1);
        consume.binding.emailLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        email(consume.emailBinding, "fleet@example.org");
        waitFor(() -> server.mails.size() == 2);
        // The consume tab is unfiltered, so the card field is empty and the list is "recode".
        assertEquals("{phone=" + PHONE + ", list=recode, email=fleet@example.org, card=}", server.mails.get(1).toString());
    }

    @Test
    public void loginFirstThenEmptyListsAndErrorViews() throws Exception {
        UserInformation user = PrefsStore.getUserInfo(context);
        user.setLogin(false);
        PrefsStore.saveUserInfo(context, user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.acount).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A RESULT_OK reply from the login screen makes MainActivity go on to start the bills
        // screen.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BillRecordActivity.class.getName(), next.getComponent().getClassName());

        BillRecordActivity bills = Robolectric.buildActivity(BillRecordActivity.class, next).setup().get();
        waitFor(() -> !tab(bills, 0).cardNames.isEmpty() && !tab(bills, 1).cardNames.isEmpty());
        for (int i = 0; i < 2; i++) {
            // The new account has no cards or records, so each tab shows its empty text and only
            // "全部车辆".
            assertEquals("暂无数据", shown(tab(bills, i).binding.multiStateView));
            assertEquals(Arrays.asList("全部车辆"), tab(bills, i).cardNames);
        }

        // With the server stopped, new screens on both tabs and the recharge records screen end on
        // the retry error text.
        server.stop();
        BillRecordActivity offline = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        waitFor(() -> shown(tab(offline, 0).binding.multiStateView).startsWith("加载失败")
                && shown(tab(offline, 1).binding.multiStateView).startsWith("加载失败"));
        assertEquals("加载失败，点击重试", shown(tab(offline, 1).binding.multiStateView));
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        waitFor(() -> shown(records.binding.multiStateView).startsWith("加载失败"));
        assertEquals("加载失败，点击重试", shown(records.binding.multiStateView));
        // no cards yet: the plate opens nothing
        ShadowDialog.reset();
        tab(offline, 1).binding.carNumText.performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rechargeRecordsScreenPagesAndEmails() throws Exception {
        records();
        RechargeRecordActivity screen = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        // The recharge records screen pages at the same two rows; its mail below sends list=charge
        // with no card.
        waitFor(() -> screen.records.size() == 2);
        List<String> rows = rows(screen.binding.recyclerView);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).contains("+¥ 9.0"));
        pull(screen.binding.refreshLayout, -600);
        waitFor(() -> screen.records.size() > 2);
        assertEquals(4, rows(screen.binding.recyclerView).size());

        screen.binding.emailLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        email(screen.dialogBinding, "owner@example");
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        email(screen.dialogBinding, "owner@example.com");
        waitFor(() -> !server.mails.isEmpty());
        assertEquals("{phone=" + PHONE + ", list=charge, email=owner@example.com, card=}", server.mails.get(0).toString());
    }
}
