package com.example.xotucher.obu.ui.card;

import static org.junit.Assert.assertEquals;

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
    service.bluetoothService.disconnect();
    obu.stop();
  }

  @Test
  public void connect() {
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
    assertEquals(11250, info.getBalance(), 0);
    assertEquals(11250, card.getBalance());
    assertEquals(3, service.readCard());
    assertEquals(11250, info.getBalance(), 0);
  }

  @Test
  public void lostFrameIsResentAndThreeLostFail() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    obu.dropNextWrites(2);
    assertEquals(3, service.readCard());
    obu.dropNextWrites(3);
    assertEquals(4, service.readCard());
  }

  @Test
  public void replyWithBadChecksumGivesFailure() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    obu.corruptNextReplies(1);
    assertEquals(4, service.readCard());
  }

  @Test
  public void failureStatusWordGivesWriteFailure() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1250));
    assertEquals(14, service.recharge("2026121220500000000000", "12.5"));
    assertEquals(10000, service.getCardInfo().getBalance(), 0);
    assertEquals(10000, card.getBalance());
  }

  @Test
  public void failureReplyDuringConnectIsNotConnected() {
    obu.setCardPresent(false);
    assertEquals(2, service.connectDevice("JL-OBU01", obu.getAddress()));
  }

  @Test
  public void disconnectDuringWriteIsFailure() {
    assertEquals(1, service.connectDevice("JL-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1250));
    obu.dropLinkAtNextWrite();
    assertEquals(14, service.recharge("2026121220500000000000", "12.5"));
    assertEquals(10000, service.getCardInfo().getBalance(), 0);
  }
}
