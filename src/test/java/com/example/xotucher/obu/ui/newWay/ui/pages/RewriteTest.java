/*
 * Tests re-writing a load the card never took. A write that fails after payment leaves a result
 * offering "去补写卡", journal state 2 and a write report on the server; the supply screen then reads
 * the card through the sheet and asks for the unfinished record, and the record's re-write button
 * on the repay screen finishes the load. supply and rewrite chain these two steps, so a test can
 * enter at the result, the supply screen or the repay screen.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.example.xotucher.obu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Re-write of a failed load (and the recharge's failed card write it repairs): supply query, repay, result. */
@RunWith(RobolectricTestRunner.class)
public class RewriteTest extends CardJobTest {

    /** The supply query reads the card through the sheet; its confirm asks for a record. */
    static SupplyActivity supply(SupplyActivity supply) throws InterruptedException {
        // The supply screen starts the sheet itself; waiting until the sheet finishes puts the
        // card read before confirm asks for a record.
        DialogActivity sheet = next(DialogActivity.class);
        waitFor(sheet::isFinishing);
        supply.binding.confirmButton.performClick();
        return supply;
    }

    /** Waits for the record and presses its re-write button. */
    static RepayActivity rewrite(RepayActivity repay) throws InterruptedException {
        View[] button = new View[1];
        // The records arrive asynchronously, so the list is polled for a row with its Confirm
        // button; the array lets the lambda hand the view out.
        waitFor(() -> (button[0] = repay.binding.recyclerView.findViewById(R.id.Confirm)) != null);
        button[0].performClick();
        return repay;
    }

    @Test
    public void failedLoadIsRewrittenToTheRightBalance() throws Exception {
        server.bindCard(PHONE, cardNo, "粤B12345");
        sheet();
        RechargeActivity recharge = next(RechargeActivity.class);
        recharge.findViewById(R.id.rb1).performClick();
        recharge.findViewById(R.id.payNow).performClick();
        // Tasks run one at a time so the loop stops right after the write model is set, with later
        // steps still queued; the card then leaves, so the write fails.
        stepUntil(() -> recharge.writeCardModel != null);
        obu.setCardPresent(false);
        ResultActivity failed = next(ResultActivity.class);
        // The card comes back so the later re-write can reach it.
        obu.setCardPresent(true);
        assertEquals("去补写卡", failed.binding.tryAgainButton.getText().toString());
        assertEquals(2, journal(recharge.writeCardModel.getSerialno()));
        waitFor(() -> !server.writeReports.isEmpty()); // the report goes out on a background thread
        assertEquals(server.lastOrder(cardNo), server.writeReports.get(0).get("charge_id"));
        assertEquals(10000, card.getBalance());

        failed.binding.tryAgainButton.performClick();
        supply(next(SupplyActivity.class));
        RepayActivity repay = rewrite(next(RepayActivity.class));
        ResultActivity done = next(ResultActivity.class);
        // The 50.00 paid with rb1 is loaded by the re-write: 10000 + 5000 = 15000.
        assertEquals(15000, card.getBalance());
        assertEquals("充值成功", done.binding.titleText.getText().toString());
        assertTrue(done.binding.successText.getText().toString().contains("补写金额：¥ 50.00"));
        assertEquals("done", server.orderState(server.lastOrder(cardNo)));
        assertEquals(666, journal(repay.reWriteFind.getRechargeSerialNos()));
        assertTrue(repay.isFinishing());
    }

    @Test
    public void serverSaysAlreadyWrittenOrFailed() throws Exception {
        server.bindCard(PHONE, cardNo, "粤B12345");
        sheet();
        RechargeTest.pay(next(RechargeActivity.class), R.id.rb1);
        // the confirm never reached the server: the card holds the load already
        server.unconfirmOrder(server.lastOrder(cardNo));
        // The card already holds the load, so the re-write ends in success while the balance stays
        // at 15000, not 20000.
        RepayActivity repay = rewrite(start(RepayActivity.class, null));
        assertEquals("充值成功", next(ResultActivity.class).binding.titleText.getText().toString());
        assertEquals(15000, card.getBalance());
        assertEquals("done", server.orderState(server.lastOrder(cardNo)));
        assertEquals(666, journal(repay.reWriteFind.getRechargeSerialNos()));
        // an order the server has in hand answers state 9
        server.holdOrder(server.addUnfinishedOrder(PHONE, cardNo, "20"));
        repay = rewrite(start(RepayActivity.class, null));
        // A held order makes the confirm fail: the balance is unchanged and the journal takes the
        // state 9.
        assertEquals("写卡确认失败！", next(ResultActivity.class).binding.content.getText().toString());
        assertEquals(15000, card.getBalance());
        assertEquals(9, journal(repay.reWriteFind.getRechargeSerialNos()));
    }

    @Test
    public void noRecordThenRetry() throws Exception {
        server.bindCard(PHONE, cardNo, "粤B12345");
        SupplyActivity supply = supply(start(SupplyActivity.class, null));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("暂无补写卡记录", ShadowToast.getTextOfLatestToast());
        // With no record only a toast shows; once an unfinished order exists, the same screen's
        // confirm goes on to RepayActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
        server.addUnfinishedOrder(PHONE, cardNo, "50");
        supply.binding.confirmButton.performClick();
        next(RepayActivity.class);
    }

    @Test
    public void cardWriteFailureInTheRewrite() throws Exception {
        server.bindCard(PHONE, cardNo, "粤B12345");
        String order = server.addUnfinishedOrder(PHONE, cardNo, "50");
        DialogActivity sheet = start(DialogActivity.class, null);
        // The sheet, started with a null intent, is run once on its own to read the card before
        // the repay screen starts.
        waitFor(sheet::isFinishing);
        RepayActivity repay = rewrite(start(RepayActivity.class, null));
        // MAC1 taken, the re-write's step still queued: the card leaves before the write
        stepUntil(() -> repay.handler.hasMessages(33));
        obu.setCardPresent(false);
        assertEquals("去补写卡", next(ResultActivity.class).binding.tryAgainButton.getText().toString());
        assertEquals(2, journal(repay.reWriteFind.getRechargeSerialNos()));
        waitFor(() -> !server.writeReports.isEmpty()); // the report goes out on a background thread
        assertEquals(cardNo, server.writeReports.get(0).get("card_no"));
        // The order stays "loading" and the card keeps its 10000.
        assertEquals("loading", server.orderState(order));
        assertEquals(10000, card.getBalance());
    }
}
