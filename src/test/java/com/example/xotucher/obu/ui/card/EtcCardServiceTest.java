/*
 * Runs EtcCardService's jobs directly on the test thread against a JlObu over a SimulatedCard, and
 * checks return codes, CardInfo fields and the card's own balance. Besides the normal read, owner,
 * MAC1 and recharge flows, the OBU is told to drop writes, corrupt replies, report no card, drop
 * the link or be unreachable, so the failure codes can be checked. Some tests set GattManager's
 * static fields and call its state steps by hand, and watch ObuCardSession's static status, to run
 * one piece of the connect or business logic alone. Each test clears the static service instance,
 * and tearDown disconnects before stopping the OBU.
 */
package com.example.xotucher.obu.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import app.bluetooth.GattManager;
import etc.obu.service.ObuCardSession;
import etc.obu.service.ScanResult;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.obu.JlObu;
import standin.obu.SimulatedCard;

@RunWith(RobolectricTestRunner.class)
public class EtcCardServiceTest {
  private final SimulatedCard card = new SimulatedCard();
  private JlObu obu;
  private EtcCardService service;

  @Before
  public void setUp() {
    obu = new JlObu(card);
    obu.start();
    EtcCardService.instance = null;
    service = EtcCardService.getInstance(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() {
    // bluetoothService is reached as a field of the service; its link is closed before the OBU
    // goes away.
    service.bluetoothService.disconnect();
    obu.stop();
  }

  @Test
  public void connect() {
    // Called straight on the test thread; unlike the JY tests no looper idling is needed to get
    // the result.
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
  }

  @Test
  public void readCard() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    CardInfo info = service.getCardInfo();
    assertEquals(10000, info.getBalance(), 0);
    assertEquals("44011234567890123456", info.getCardId());
    assertEquals("粤B12345", info.getCarNum());
  }

  @Test
  public void readOwner() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    assertEquals(6, service.readOwnerInfo());
    assertEquals("张三", service.getCardInfo().getOwnerName());
  }

  @Test
  public void mac1() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1000));
    CardInfo info = service.getCardInfo();
    assertEquals(SimulatedCard.hostMac1(info.getRandomNo(), info.getOnlineSerialNo(), 10000, 1000,
        "112233445566"), info.getMac1());
    assertEquals("0001", info.getOnlineSerialNo());
  }

  @Test
  public void writeAndBalance() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1250));
    CardInfo info = service.getCardInfo();
    String mac2 = SimulatedCard.hostMac2(info.getRandomNo(), info.getOnlineSerialNo(), 1250,
        "112233445566", "20261212", "205000");
    assertEquals(13, service.recharge("20261212205000" + mac2, "12.5"));
    // Here the CardInfo balance shows 11250 right after recharge, before any reread of the card.
    assertEquals(11250, info.getBalance(), 0);
    assertEquals(11250, card.getBalance());
    assertEquals(3, service.readCard());
    assertEquals(11250, info.getBalance(), 0);
  }

  @Test
  public void lostFrameIsResentAndThreeLostFail() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    // Two dropped writes are covered by resending and the read still gives 3; with three dropped
    // the read gives 4, so two lost frames are survived but three are not.
    obu.dropNextWrites(2);
    assertEquals(3, service.readCard());
    obu.dropNextWrites(3);
    assertEquals(4, service.readCard());
  }

  @Test
  public void replyWithBadChecksumGivesFailure() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    // One reply with a bad checksum is enough to fail the read with 4.
    obu.corruptNextReplies(1);
    assertEquals(4, service.readCard());
  }

  @Test
  public void failureStatusWordGivesWriteFailure() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1250));
    assertEquals(14, service.recharge("2026121220500000000000", "12.5"));
    // Both the stored balance and the card stay at 10000 when the card refuses the MAC2.
    assertEquals(10000, service.getCardInfo().getBalance(), 0);
    assertEquals(10000, card.getBalance());
  }

  @Test
  public void failureReplyDuringConnectIsNotConnected() {
    // With no card in the OBU, the connect gets a failure reply and returns 2.
    obu.setCardPresent(false);
    assertEquals(2, service.connectDevice("JL-OBU01", obu.getAddress()));
  }

  @Test
  public void disconnectDuringWriteIsFailure() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1250));
    // The link goes down at the next write, so recharge fails with 14 and the stored balance stays
    // 10000.
    obu.dropLinkAtNextWrite();
    assertEquals(14, service.recharge("2026121220500000000000", "12.5"));
    assertEquals(10000, service.getCardInfo().getBalance(), 0);
  }

  @Test
  public void retryAfterTheLinkDropsConnectsAgain() throws Exception {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    obu.dropLink();
    // Waits until the dropped link clears connectRequested, resets the static status to 0, runs
    // the connect state by hand and waits for the status to change; the new attempt must end at 1.
    waitFor(() -> !GattManager.getInstance().connectRequested);
    ObuCardSession.connectStatus = 0;
    GattManager.getInstance().runConnectState(1, 2); // what the connect timer's retry runs
    waitFor(() -> ObuCardSession.connectStatus != 0);
    assertEquals(1, ObuCardSession.connectStatus);
  }

  @Test
  public void connectRetryClosesTheAttemptItReplaces() {
    List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter()
        .getRemoteDevice(obu.getAddress())).getBluetoothGatts();
    // GATTs made from here on start at index first in the device's list; with the OBU unreachable
    // and a 300 ms timeout the connect fails with 2, and that first attempt must be closed by the
    // end. connectTimeout is static, so it is put back to 5000 in finally.
    int first = gatts.size();
    obu.setReachable(false);
    GattManager.connectTimeout = 300;
    try {
      assertEquals(2, service.connectDevice("JL-OBU01", obu.getAddress()));
    } finally {
      GattManager.connectTimeout = 5000;
    }
    assertTrue(shadowOf(gatts.get(first)).isClosed());
  }

  @Test
  public void apduOf128BytesInACommandListIsTakenWhole() {
    // The APDU is 258 hex characters (129 bytes) and follows a four-character prefix in the
    // command list; apduCommand must end up holding all of it.
    String apdu = "002000007C" + new String(new char[124]).replace("\0", "31");
    GattManager.commandHex = "0181" + apdu;
    // connectRequested is set, then advanceStep and runBusinessState are called by hand to pick
    // the APDU out of commandHex.
    GattManager.getInstance().connectRequested = true;
    GattManager.getInstance().advanceStep(1, 0);
    GattManager.getInstance().runBusinessState(1, 5); // stops the send timer
    assertEquals(apdu, ObuCardSession.apduCommand);
  }

  @Test
  public void scanResultsOfOneAddressAreOneSetEntry() {
    Set<ScanResult> found = new HashSet<>();
    // Two results for one address with different signal strengths must be equal, so the set keeps
    // one.
    found.add(new ScanResult(null, "JL-OBU01", obu.getAddress(), -60));
    found.add(new ScanResult(null, "JL-OBU01", obu.getAddress(), -70));
    assertEquals(1, found.size());
  }

  /**
   * Polls every 10 ms for up to 1000 tries, about ten seconds, and returns quietly even if done
   * never holds, leaving the assertion that follows to fail.
   */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
    }
  }
}
