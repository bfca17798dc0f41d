/*
 * Runs CardService against a WjObu wrapping a SimulatedCard. The tests connect, read card and
 * owner data, send raw APDU strings through EtcCardReader, fetch MAC1 and recharge with a MAC2
 * computed by SimulatedCard. Each test starts a fresh WjObu and a fresh CardService instance. The
 * success codes compared are 1 for connect, 3 for readCard, 6 for readOwnerInfo, 15 for fetchMac1
 * and 13 for recharge.
 */
package com.example.xotucher.obu.ui.card;

import static org.junit.Assert.assertEquals;

import app.bluetooth.state.BluetoothState;
import app.etc.card.EtcCardReader;
import app.protocol.data.IntStringPair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.obu.SimulatedCard;
import standin.obu.WjObu;

/** The WJ card jobs through CardService, over the WJ OBU stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardServiceTest {
  private final SimulatedCard card = new SimulatedCard();
  private WjObu obu;
  private CardService service;

  @Before
  public void setUp() {
    obu = new WjObu(card);
    obu.start();
    // Clearing the static instance makes getInstance build a new service for this test.
    CardService.instance = null;
    service = CardService.getInstance(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() throws InterruptedException {
    obu.dropLink();
    // Waits up to about two seconds (200 times 10 ms) for the dropped link to clear bluetoothGatt
    // before stopping the OBU.
    for (int i = 0; i < 200 && BluetoothState.bluetoothGatt != null; i++) {
      Thread.sleep(10);
    }
    obu.stop();
    BluetoothState.bluetoothAdapter = null; // each test has its own adapter
  }

  @Test
  public void connect() {
    assertEquals(1, service.connectDevice("WJ-OBU02", obu.getAddress()));
  }

  @Test
  public void connectOnlyTheGivenAddress() {
    // An address the running OBU does not have gives 2.
    assertEquals(2, service.connectDevice("WJ-OBU02", "A0:B1:C2:D3:E4:99"));
  }

  @Test
  public void connectWithoutAddressFails() {
    assertEquals(1, service.connectDevice("WJ-OBU02", obu.getAddress()));
    // An empty address also gives 2, even right after a successful connect.
    assertEquals(2, service.connectDevice("WJ-OBU02", ""));
  }

  @Test
  public void readCard() {
    assertEquals(1, service.connectDevice("WJ-OBU02", obu.getAddress()));
    assertEquals(3, service.readCard());
    CardInfo info = service.getCardInfo();
    assertEquals(10000, info.getBalance(), 0);
    assertEquals("44011234567890123456", info.getCardId());
    assertEquals("粤B12345", info.getCarNum());
  }

  @Test
  public void readOwner() {
    assertEquals(1, service.connectDevice("WJ-OBU02", obu.getAddress()));
    assertEquals(6, service.readOwnerInfo());
    assertEquals("张三", service.getCardInfo().getOwnerName());
  }

  @Test
  public void readOwnerWithFullLengthName() {
    // The default OBU is stopped and replaced with one whose card holds a longer owner name.
    obu.stop();
    obu = new WjObu(new SimulatedCard("44011234567890123456", "粤B12345", "欧阳司马上官诸葛东方",
        "440101199001011234", 10000)); // 20 bytes in GBK, no padding after it
    obu.start();
    assertEquals(1, service.connectDevice("WJ-OBU02", obu.getAddress()));
    assertEquals(6, service.readOwnerInfo());
    assertEquals("欧阳司马上官诸葛东方", service.getCardInfo().getOwnerName());
  }

  @Test
  public void longCardCommandsAreSent() {
    assertEquals(1, service.connectDevice("WJ-OBU02", obu.getAddress()));
    // six SELECTs take two packets; the reply holds six numbered 9000s
    StringBuilder cmd = new StringBuilder();
    StringBuilder reply = new StringBuilder();
    for (int i = 1; i <= 6; i++) {
      // Each entry begins with its index from 01 to 06, and the expected reply repeats that index.
      cmd.append("0").append(i).append("0700A40000021001");
      reply.append("0").append(i).append("029000");
    }
    // transCommand reports 0 in getNumber on success, and getText holds the joined replies.
    IntStringPair r = EtcCardReader.getInstance().transCommand(cmd.toString(), "A3", "00");
    assertEquals(0, r.getNumber());
    assertEquals(reply.toString(), r.getText());
    // one APDU of 21 bytes: VERIFY with a 16-byte PIN
    r = EtcCardReader.getInstance().transCommand("0115002000001031323334353637383930313233343536",
        "A3", "00");
    assertEquals(0, r.getNumber());
    // Only the first four hex digits of the reply are checked.
    assertEquals("0102", r.getText().substring(0, 4));
  }

  @Test
  public void mac1() {
    assertEquals(1, service.connectDevice("WJ-OBU02", obu.getAddress()));
    assertEquals(3, service.readCard());
    // 1250 later pairs with the string 12.5 in recharge, so the amount is in hundredths.
    assertEquals(15, service.fetchMac1(1000));
    CardInfo info = service.getCardInfo();
    // The expected MAC1 is recomputed from the card's random number and online serial number, the
    // balance 10000, the amount 1000 and a fixed hex string.
    assertEquals(SimulatedCard.hostMac1(info.getRandomNo(), info.getOnlineSerialNo(), 10000, 1000,
        "112233445566"), info.getMac1());
    assertEquals("0001", info.getOnlineSerialNo());
  }

  @Test
  public void writeAndBalance() {
    assertEquals(1, service.connectDevice("WJ-OBU02", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1250));
    CardInfo info = service.getCardInfo();
    String mac2 = SimulatedCard.hostMac2(info.getRandomNo(), info.getOnlineSerialNo(), 1250,
        "112233445566", "20261212", "205000");
    // The recharge string is the same 14 digits passed to hostMac2 in two parts, followed by MAC2.
    assertEquals(13, service.recharge("20261212205000" + mac2, "12.5"));
    // 10000 plus 1250 gives 11250 on the card. The next readCard refreshes the same CardInfo
    // object.
    assertEquals(11250, card.getBalance());
    assertEquals(3, service.readCard());
    assertEquals(11250, info.getBalance(), 0);
  }

  @Test
  public void writeWithWrongMac2Fails() {
    assertEquals(1, service.connectDevice("WJ-OBU02", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1250));
    // Zeros in place of MAC2 make recharge return 14 and leave the balance at 10000.
    assertEquals(14, service.recharge("2026121220500000000000", "12.5"));
    assertEquals(10000, card.getBalance());
  }
}
