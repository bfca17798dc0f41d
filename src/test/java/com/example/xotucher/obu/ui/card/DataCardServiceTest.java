/*
 * Drives DataCardService's connect, read, owner, MAC1 and recharge jobs against a JyObu built on a
 * SimulatedCard, and checks the codes and card fields that come back. Each job runs through off,
 * which keeps idling the main looper while a worker thread does the work. Setup answers the app's
 * binding of BlueToothService with a service Robolectric sets up, starts the OBU, and clears the
 * static DataCardService.instance before getInstance. A few tests go below the service, straight
 * to DeviceList, CardManager and ProtoBleTransport.
 */
package com.example.xotucher.obu.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Looper;
import com.lannovio.bluetooth.manage.BlueToothService;
import com.lannovio.bluetooth.manage.CardManager;
import com.lannovio.bluetooth.manage.CardRecord;
import com.lannovio.bluetooth.manage.DeviceList;
import com.lannovio.bluetooth.manage.ProtoBleTransport;
import etc.obu.data.DeviceInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.obu.JyObu;
import standin.obu.SimulatedCard;

/**
 * The JY card jobs through DataCardService, over the JY OBU stand-in. The jobs block until the
 * service's broadcasts arrive on the main thread, so they run on a worker thread here while the
 * main looper turns, as they would off the UI thread in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCardServiceTest {
  /**
   * One card per test; tests read its balance directly to see whether a recharge really changed
   * the card, apart from what the service reports.
   */
  private final SimulatedCard card = new SimulatedCard();
  private JyObu obu;
  private DataCardService service;

  @Before
  public void setUp() {
    // Binding requests for BlueToothService get the binder of a service instance that Robolectric
    // creates here, so the service's bind can complete under the test runner.
    Application app = RuntimeEnvironment.getApplication();
    // the host binds the app's own service
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, BlueToothService.class),
        Robolectric.setupService(BlueToothService.class).onBind(null));
    obu = new JyObu(card);
    obu.start();
    // The instance is static, so it is cleared before getInstance so that this test gets its own
    // service rather than one left by an earlier test.
    DataCardService.instance = null;
    service = DataCardService.getInstance(app);
    // Runs main-thread work queued during setup before any test begins.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @After
  public void tearDown() {
    obu.stop();
  }

  /**
   * Starts job on a new thread and idles the main looper every 5 ms until the task is done, then
   * returns its result; an exception in the job comes out of get wrapped in ExecutionException.
   * There is no timeout, so a job that never finishes hangs the test.
   */
  private static int off(Callable<Integer> job) throws Exception {
    FutureTask<Integer> task = new FutureTask<>(job);
    new Thread(task).start();
    while (!task.isDone()) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    return task.get();
  }

  private void connect() throws Exception {
    // Connects to the OBU's real address and expects 1; every test that needs a link calls this
    // first.
    assertEquals(1, off(() -> service.connectDevice("JY-OBU03", obu.getAddress())));
  }

  @Test
  public void connectAndRefuseBadAddress() throws Exception {
    // The device name given where the address belongs must give 2, and a proper connect must still
    // work afterwards.
    assertEquals(2, off(() -> service.connectDevice("JY-OBU03", "JY-OBU03")));
    connect();
  }

  @Test
  public void oneLetterNameIsNoTargetAndRankedOut() {
    // The one-letter device has the stronger signal (-50 against -60), yet it must fail
    // isTargetDevice and be left out of the ranking, leaving only the named OBU.
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    BluetoothDevice one = adapter.getRemoteDevice("A0:B1:C2:D3:E4:0A");
    shadowOf(one).setName("J");
    DeviceList list = new DeviceList();
    assertFalse(list.isTargetDevice(one));
    list.addOrUpdate(one, -50);
    list.addOrUpdate(adapter.getRemoteDevice(obu.getAddress()), -60);
    List<DeviceInfo> ranked = new ArrayList<>();
    assertTrue(list.collectRanked(ranked));
    assertEquals(1, ranked.size());
    assertEquals("JY-OBU03", ranked.get(0).getName());
  }

  @Test
  public void readCard() throws Exception {
    connect();
    // 3 is the code for a good read; the card fields are then read from getCardInfo.
    assertEquals(3, off(service::readCard));
    CardInfo info = service.getCardInfo();
    // Compared as a double with zero tolerance; 10000 is the card's starting balance, which the
    // recharge tests build on (10000 + 1250 = 11250).
    assertEquals(10000, info.getBalance(), 0);
    assertEquals("44011234567890123456", info.getCardId());
    assertEquals("粤B12345", info.getCarNum());
  }

  @Test
  public void readOwner() throws Exception {
    connect();
    assertEquals(6, off(service::readOwnerInfo));
    assertEquals("张三", service.getCardInfo().getOwnerName());
  }

  @Test
  public void mac1() throws Exception {
    connect();
    assertEquals(3, off(service::readCard));
    // fetchMac1 for 1000 gives 15, and the MAC1 stored in CardInfo must equal what hostMac1 works
    // out from the card's random number, online serial number, balance 10000, amount 1000 and the
    // fixed hex string used in every MAC test.
    assertEquals(15, off(() -> service.fetchMac1(1000)));
    CardInfo info = service.getCardInfo();
    assertEquals(SimulatedCard.hostMac1(info.getRandomNo(), info.getOnlineSerialNo(), 10000, 1000,
        "112233445566"), info.getMac1());
    // The online serial number reads 0001 after this single MAC1 fetch.
    assertEquals("0001", info.getOnlineSerialNo());
  }

  @Test
  public void writeAndBalance() throws Exception {
    connect();
    assertEquals(3, off(service::readCard));
    assertEquals(15, off(() -> service.fetchMac1(1250)));
    CardInfo info = service.getCardInfo();
    // MAC2 is built on the host side from the same inputs as MAC1 plus the two strings that also
    // open recharge's first argument.
    String mac2 = SimulatedCard.hostMac2(info.getRandomNo(), info.getOnlineSerialNo(), 1250,
        "112233445566", "20261212", "205000");
    // recharge takes those 14 characters followed by MAC2, and the amount as text; "12.5" pairs
    // with the 1250 given to fetchMac1, and 13 marks success.
    assertEquals(13, off(() -> service.recharge("20261212205000" + mac2, "12.5")));
    assertEquals(11250, card.getBalance());
    assertEquals(3, off(service::readCard));
    // info was taken before the reread, so this holds only if the reread updates that same
    // CardInfo object.
    assertEquals(11250, info.getBalance(), 0);
  }

  @Test
  public void writeWithWrongMac2Fails() throws Exception {
    connect();
    assertEquals(3, off(service::readCard));
    assertEquals(15, off(() -> service.fetchMac1(1250)));
    // The 14 opening characters are followed by eight zeros in place of MAC2; the card refuses it,
    // the code is 14 and the card keeps 10000.
    assertEquals(14, off(() -> service.recharge("2026121220500000000000", "12.5")));
    assertEquals(10000, card.getBalance());
  }

  @Test
  public void failedExchangeInModeOneIsAFailedRead() throws Exception {
    connect();
    // With no card present and the static mode set to 1, readCardInfo must return 1; mode is set
    // back to 0 in finally so later tests are not run in mode 1.
    obu.setCardPresent(false);
    CardManager.mode = 1;
    try {
      assertEquals(1, (int) off(() -> CardManager.readCardInfo(new CardRecord())));
    } finally {
      CardManager.mode = 0;
    }
  }

  @Test
  public void unacknowledgedDataPushFails() {
    // A GATT with one service holding one writable characteristic is discovered, but the empty
    // callback never reports a write as done, so sendDataPush must give up and return false.
    BluetoothGattService fee7 = new BluetoothGattService(
        UUID.fromString("0000FEE7-0000-1000-8000-00805F9B34FB"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    fee7.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000FEC7-0000-1000-8000-00805F9B34FB"),
        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
    BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A0:B1:C2:D3:E4:0B")
        .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {});
    shadowOf(gatt).addDiscoverableService(fee7);
    gatt.discoverServices();
    ProtoBleTransport.setGatt(gatt); // no write is ever acknowledged
    try {
      assertFalse(ProtoBleTransport.sendDataPush(new byte[] {1, 2, 3}));
    } finally {
      // The transport's GATT is static, so it is cleared even if the assertion fails, keeping this
      // connection out of other tests.
      ProtoBleTransport.setGatt(null);
    }
  }
}
