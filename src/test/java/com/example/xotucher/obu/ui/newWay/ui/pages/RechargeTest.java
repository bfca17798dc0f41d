package com.example.xotucher.obu.ui.newWay.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.keyboard.KeyboardHelper;

/** Recharge from the home button to the result screen, and its branches. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends CardJobTest {

    /** Home "recharge" through the location prompt and permissions to the charge switch. */
    static MainActivity tapRecharge() {
        // MainActivity gets a null intent; clicking recharge raises an alert whose positive button
        // is pressed here, so callers go on from the screen that follows it.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.recharge).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return main;
    }

    static ResultActivity pay(RechargeActivity recharge, int amountButton) throws InterruptedException {
        // The radio button picks the amount and payNow runs the order and the card load; next
        // blocks until ResultActivity is asked for, so its texts are final when it is returned.
        recharge.findViewById(amountButton).performClick();
        recharge.findViewById(R.id.payNow).performClick();
        return next(ResultActivity.class);
    }

    @Test
    public void rechargeFromHomeAfterLoginToResult() throws Exception {
        server.bindCard(PHONE, cardNo, "粤B12345");
        PrefsStore.savePerson(PHONE, app);
        UserInformation user = PrefsStore.getUserInfo(app);
        // Unlike firstUseGuideThenTheSheet, the person is saved first and login is cleared, so
        // recharge goes to LoginActivity and no FirstUseActivity comes on this path.
        user.setLogin(false);
        PrefsStore.saveUserInfo(app, user);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.recharge).performClick();
        // Read straight from the shadow rather than through started, since only the result is fed
        // back: receiveResult with RESULT_OK plays a successful login, after which the location
        // prompt shows.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first RechargeActivity finishes on start and the device sheet is asked for next;
        // after it a second RechargeActivity comes, showing the balance read from the card.
        assertTrue(next(RechargeActivity.class).isFinishing());
        next(DialogActivity.class);
        RechargeActivity recharge = next(RechargeActivity.class);
        assertEquals("100.00", recharge.binding.balanceText.getText().toString());
        // rb2 loads 100: 10000 + 10000 = 20000, shown on the result as ¥200.0.
        ResultActivity result = pay(recharge, R.id.rb2);
        assertEquals(20000, card.getBalance());
        assertEquals("充值成功", result.binding.titleText.getText().toString());
        assertEquals("当前账户余额： ¥200.0", result.binding.content.getText().toString());
        assertTrue(result.binding.successText.getText().toString().startsWith("充值账号： " + cardNo + "\n充值金额：¥ 100\n"));
        assertEquals("done", server.orderState(server.lastOrder(cardNo)));
        // The journal state for the order's serial number is 666 on this successful path, against
        // 2 after the failed writes of RewriteTest.
        assertEquals(666, journal(recharge.writeCardModel.getSerialno()));
    }

    @Test
    public void firstUseGuideThenTheSheet() throws Exception {
        server.bindCard(PHONE, cardNo, "粤B12345");
        tapRecharge();
        FirstUseActivity guide = next(FirstUseActivity.class);
        guide.binding.firstText.performClick();
        assertTrue(dialogText(guide).contains("如何连接设备"));
        guide.binding.secondText.performClick();
        assertTrue(dialogText(guide).contains("如何打开设备"));
        guide.binding.fourText.performClick();
        assertTrue(dialogText(guide).contains("还没有充值设备？可在小程序中办理。"));
        // The three help dialogs opened above are dismissed before the connect button is pressed.
        guide.loadingManager.dismissDialogs();
        guide.binding.connectButton.performClick();
        next(DialogActivity.class);
        RechargeActivity recharge = next(RechargeActivity.class);
        assertTrue(guide.userInfo.getFirstUse());
        // A typed amount takes the place of the radio buttons: "0.29" adds 29 hundredths, 10000 to
        // 10029.
        recharge.binding.moneyInput.setText("0.29");
        recharge.findViewById(R.id.payNow).performClick();
        next(ResultActivity.class);
        assertEquals(10029, card.getBalance());
        // By the end of this path the person for this phone is saved, which
        // rechargeFromHomeAfterLoginToResult does by hand before it starts.
        assertTrue(PrefsStore.hasPerson(app, PHONE));
    }

    @Test
    public void unboundCardIsBoundThroughThePlate() throws Exception {
        // addCard registers the card and its plate without binding it to PHONE, and the sheet then
        // leads to VertifyActivity.
        server.addCard(cardNo, "粤B12345");
        sheet();
        VertifyActivity vertify = next(VertifyActivity.class);
        // A wrong plate: the server holds 粤B12345 for this card.
        type(vertify, "粤B54321");
        vertify.binding.confirmButton.performClick();
        // the sheet's end before this screen started showed the background hint first
        waitFor(() -> "车牌号与ETC卡登记的不符".equals(ShadowToast.getTextOfLatestToast()));
        // waitFor ends quietly on timeout, so this assert is what fails when the toast never
        // comes.
        assertEquals("车牌号与ETC卡登记的不符", ShadowToast.getTextOfLatestToast());
        // Five deletes remove "54321" and leave "粤B", to which the right digits are added.
        for (int i = 0; i < 5; i++) {
            withText(vertify.getWindow().getDecorView(), "删除").performClick();
        }
        type(vertify, "12345");
        vertify.binding.confirmButton.performClick();
        next(RechargeActivity.class);
        assertTrue(vertify.isFinishing());
        // The matching plate ends the verify screen as the recharge screen is asked for, and the
        // plate is saved to the user info.
        assertEquals("粤B12345", PrefsStore.getUserInfo(app).getCarNum());
    }

    /** Types on the plate keyboard the screen shows. */
    static void type(VertifyActivity vertify, String plate) {
        for (char c : plate.toCharArray()) {
            // Each character is pressed as the keyboard key showing it; a character with no key
            // makes withText return null and the click throw.
            withText(vertify.getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
    }

    @Test
    public void closedSwitchShowsItsMessage() throws Exception {
        server.closeRecharge("系统维护中，暂停充值");
        MainActivity main = tapRecharge();
        waitFor(() -> dialogText(main).contains("系统维护中"));
        // dialogText joins the dialog's TextViews with "|": title, message, then the button.
        assertEquals("温馨提示！|系统维护中，暂停充值|确定|", dialogText(main));
        // The closed switch stops the flow on the home screen, so no screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refusedOrders() throws Exception {
        server.addCard(cardNo, "粤B12345");
        RechargeActivity recharge = start(RechargeActivity.class, new Intent(app, RechargeActivity.class).putExtra("vertify", 1));
        // Started directly without a sheet, so the card number the sheet would read is set on
        // userInfo by hand.
        recharge.userInfo.setCardId(cardNo);
        // 5005: no plate check yet
        recharge.findViewById(R.id.rb1).performClick();
        recharge.findViewById(R.id.payNow).performClick();
        waitFor(() -> dialogText(recharge).contains("您还没有车牌校验"));
        // The button sits in the circleDialog fragment's view tree and is found from its root by
        // its text; started then checks that VertifyActivity was asked for without starting it.
        withText(recharge.getSupportFragmentManager().findFragmentByTag("circleDialog").getView().getRootView(), "校验车牌").performClick();
        started(VertifyActivity.class);
        // 5006 with charge_state 2: an unfinished order goes to the re-write query
        server.bindCard(PHONE, cardNo, "粤B12345");
        String unfinished = server.addUnfinishedOrder(PHONE, cardNo, "50");
        // rb1 stays selected, so each later payNow orders the same amount again.
        recharge.findViewById(R.id.payNow).performClick();
        started(SupplyActivity.class);
        // 5006 with charge_state 3: the order is in hand, its message is the result
        server.holdOrder(unfinished);
        recharge.findViewById(R.id.payNow).performClick();
        ResultActivity result = next(ResultActivity.class);
        assertEquals("您有充值订单正在处理中，请稍后再试", result.binding.content.getText().toString());
    }

    @Test
    public void mac1FailureEndsOnItsResult() throws Exception {
        server.bindCard(PHONE, cardNo, "粤B12345");
        sheet();
        RechargeActivity recharge = next(RechargeActivity.class);
        // The card leaves before payment, so reading MAC1 fails: the order stays "paid" and the
        // balance stays 10000.
        obu.setCardPresent(false);
        ResultActivity result = pay(recharge, R.id.rb1);
        assertEquals("获取mac1数据失败！请检查蓝牙盒子是否上电。", result.binding.content.getText().toString());
        assertEquals("paid", server.orderState(server.lastOrder(cardNo)));
        assertEquals(10000, card.getBalance());
    }
}
