/*
 * Tests WatchCardService, and the BleCardReader beneath it, against a WdObu over a SimulatedCard,
 * calling every job on the test thread. Beside the read, owner, MAC1, recharge and TAC flows,
 * several tests subclass WdObu or SimulatedCard to change one behaviour: an extra descriptor, a
 * lost notification piece, or a reply cut short. Others check amount parsing under a comma-decimal
 * locale, scanning, a long command sent in pieces, and a connect ended by close. Setup clears the
 * static service instance and starts a fresh OBU for each test.
 */
package com.example.xotucher.obu.ui.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import app.ble.BleCardReader;
import com.ixmelia.blereader.service.CardInformation;
import com.ixmelia.blereader.service.FoundDevice;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.obu.WdObu;
import standin.obu.SimulatedCard;

@RunWith(RobolectricTestRunner.class)
public class WatchCardServiceTest {
  /**
   * Shared by the OBUs built in setUp and in tests that replace it, except where a test passes its
   * own SimulatedCard subclass.
   */
  private final SimulatedCard card = new SimulatedCard();
  private WdObu obu;
  private WatchCardService service;

  @Before
  public void setUp() {
    obu = new WdObu(card);
    obu.start();
    WatchCardService.instance = null;
    service = WatchCardService.getInstance(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() {
    obu.stop();
  }

  @Test
  public void connect() {
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
  }

  @Test
  public void connectWritesOnlyTheNotifyConfigurationDescriptor() {
    BluetoothGattDescriptor[] notifyDescriptors = new BluetoothGattDescriptor[2];
    // The OBU from setUp is stopped before its replacement starts.
    obu.stop();
    obu = new WdObu(card) {
      @Override
      protected BluetoothGattService buildService() {
        // The replacement adds a user description descriptor to the notifying characteristic and
        // copies its descriptors into the array, so after connecting the test can see that the
        // descriptor already there got the enable-notification value and the added one was never
        // written.
        BluetoothGattService service = super.buildService();
        BluetoothGattCharacteristic ch = service.getCharacteristic(
            UUID.fromString("d44bc439-abfd-45a2-b575-925416129601"));
        ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(
            "00002901-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_READ));
        ch.getDescriptors().toArray(notifyDescriptors);
        return service;
      }
    };
    obu.start();
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
    assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
        notifyDescriptors[0].getValue());
    assertNull(notifyDescriptors[1].getValue()); // the user description is no switch
  }

  @Test
  public void readCard() {
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    CardInfo info = service.getCardInfo();
    assertEquals(10000, info.getBalance(), 0);
    assertEquals("44011234567890123456", info.getCardId());
    assertEquals("粤B12345", info.getCarNum());
  }

  @Test
  public void readCardGivesPlateColourAndVehicleClass() {
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
    CardInformation info = new CardInformation();
    // readCardInfo on the lower-level service fills a CardInformation and returns service code 0;
    // plate colour and vehicle class are checked through its toString.
    assertEquals(0, service.bluetoothService.readCardInfo(info).getServiceCode());
    assertTrue(info.toString(), info.toString().contains("plateColor=00, vehicleType=01"));
  }

  @Test
  public void readOwner() {
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
    assertEquals(6, service.readOwnerInfo());
    assertEquals("张三", service.getCardInfo().getOwnerName());
  }

  @Test
  public void mac1() {
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1000));
    CardInfo info = service.getCardInfo();
    assertEquals(SimulatedCard.hostMac1(info.getRandomNo(), info.getOnlineSerialNo(), 10000, 1000,
        "112233445566"), info.getMac1());
    assertEquals("0001", info.getOnlineSerialNo());
  }

  @Test
  public void writeAndBalance() {
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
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
  public void amountReadUnderCommaDecimalLocale() {
    Locale locale = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try {
      // Under Locale.GERMANY the decimal separator is a comma, yet parseAmount must still read the
      // dotted "12.5"; the default locale is restored in finally for later tests.
      assertEquals(12.5, service.parseAmount("12.5"), 0);
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void scanFindsTheObuByName() {
    List<FoundDevice> found = new ArrayList<>();
    // scanDevices with 1000 as its second argument returns code 0 and fills found, with the OBU
    // first.
    assertEquals(0, service.bluetoothService.scanDevices(found, 1000).getServiceCode());
    assertEquals("WDR-OBU01", found.get(0).getName());
  }

  @Test
  public void longCommandGoesOutInTwentyBytePiecesAndArrivesWhole() {
    // The reader is used directly here, without the service; the header byte is set to 0x15 before
    // any transmit, as in the other direct reader tests.
    BleCardReader reader = new BleCardReader();
    assertEquals(0, reader.connect(RuntimeEnvironment.getApplication(),
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(obu.getAddress())));
    reader.setHeaderByte((byte) 0x15);
    // 70 characters of '5' make 35 data bytes after the 10-character command head, 40 bytes in
    // all.
    char[] data = new char[70];
    Arrays.fill(data, '5');
    // 40-byte APDU, 44-byte frame: the card answers "instruction unknown", not the reader's 9502
    assertEquals(0x6D00, reader.transmitHex("80CA000023" + new String(data), new String[1]));
  }

  @Test
  public void replyWithALostPieceGivesTheNoDataWord() {
    obu.stop();
    obu = new WdObu(card) {
      // afterFull records whether the previous piece was a full 20 bytes; a piece after a full one
      // is passed on only if it is itself full, so a long reply's short tail is dropped.
      boolean afterFull;

      @Override
      protected void notify(BluetoothGattCharacteristic ch, byte[] piece) {
        if (!afterFull || piece.length == 20) {
          super.notify(ch, piece); // the last piece of a reply longer than 20 bytes is lost
        }
        afterFull = piece.length == 20;
      }
    };
    obu.start();
    BleCardReader reader = new BleCardReader();
    assertEquals(0, reader.connect(RuntimeEnvironment.getApplication(),
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(obu.getAddress())));
    reader.setHeaderByte((byte) 0x15);
    // The select's short reply still arrives whole and gives 0x9000; the read's longer reply loses
    // its tail and the reader reports 0x9502.
    assertEquals(0x9000, reader.transmitHex("00A40000021001", new String[1]));
    assertEquals(0x9502, reader.transmitHex("00B095002B", new String[1]));
  }

  @Test
  public void connectEndsWhenItsGattIsGoneAtTheTimeout() throws Exception {
    // With the OBU unreachable the connect waits on its own thread; after 500 ms close is called
    // from the test thread, and the connect must then return 1002 within ten seconds or get throws
    // TimeoutException.
    obu.setReachable(false);
    BleCardReader reader = new BleCardReader();
    FutureTask<Integer> connect = new FutureTask<>(() -> reader.connect(
        RuntimeEnvironment.getApplication(),
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(obu.getAddress())));
    new Thread(connect).start();
    Thread.sleep(500);
    reader.close(); // e.g. the device sheet is closed while the connect waits
    assertEquals(1002, (int) connect.get(10, TimeUnit.SECONDS));
  }

  @Test
  public void lostFrameGivesFailure() {
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
    // Losing a single frame fails the read with 4.
    obu.dropNextFrames(1);
    assertEquals(4, service.readCard());
  }

  @Test
  public void failureStatusWordGivesWriteFailure() {
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1250));
    assertEquals(14, service.recharge("2026121220500000000000", "12.5"));
    assertEquals(10000, service.getCardInfo().getBalance(), 0);
    assertEquals(10000, card.getBalance());
  }

  @Test
  public void writeReportsTheCardsTac() {
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1250));
    CardInfo info = service.getCardInfo();
    String mac2 = SimulatedCard.hostMac2(info.getRandomNo(), info.getOnlineSerialNo(), 1250,
        "112233445566", "20261212", "205000");
    // The TAC loadCreditWrite reports must equal hostTac over the new balance 11250 (10000 + 1250)
    // and the same inputs as MAC2.
    assertEquals(SimulatedCard.hostTac(11250, info.getOnlineSerialNo(), 1250, "112233445566",
        "20261212", "205000"),
        service.bluetoothService.loadCreditWrite("20261212205000" + mac2).getServiceInfo());
  }

  @Test
  public void shortMac1ReplyFailsAndFreesTheReader() {
    obu.stop();
    // This card cuts its answer to initializeForLoad to 8 bytes, so fetchMac1 fails with 16; the
    // read that follows still gives 3, so the reader was not left busy by the failure.
    obu = new WdObu(new SimulatedCard() {
      @Override
      public synchronized byte[] initializeForLoad(long amountFen, byte[] terminal) {
        return Arrays.copyOf(super.initializeForLoad(amountFen, terminal), 8);
      }
    });
    obu.start();
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(16, service.fetchMac1(1250));
    assertEquals(3, service.readCard());
  }

  @Test
  public void shortTacReplyFailsAndFreesTheReader() {
    obu.stop();
    // This card keeps null as null and cuts any TAC to 2 bytes, so recharge fails with 14 even
    // with a correct MAC2, and the read after it shows the reader is still usable.
    obu = new WdObu(new SimulatedCard() {
      @Override
      public synchronized byte[] creditForLoad(byte[] date, byte[] time, byte[] mac2) {
        byte[] tac = super.creditForLoad(date, time, mac2);
        return tac == null ? null : Arrays.copyOf(tac, 2);
      }
    });
    obu.start();
    assertEquals(1, service.connectDevice("WDR-OBU01", obu.getAddress()));
    assertEquals(3, service.readCard());
    assertEquals(15, service.fetchMac1(1250));
    CardInfo info = service.getCardInfo();
    String mac2 = SimulatedCard.hostMac2(info.getRandomNo(), info.getOnlineSerialNo(), 1250,
        "112233445566", "20261212", "205000");
    assertEquals(14, service.recharge("20261212205000" + mac2, "12.5"));
    assertEquals(3, service.readCard());
  }
}
