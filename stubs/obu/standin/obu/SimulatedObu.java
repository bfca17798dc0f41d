package standin.obu;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Stand-in for a Bluetooth LE OBU (the peripheral side), under Robolectric's Bluetooth shadows:
 * it advertises its name to every LE scan callback, accepts connectGatt, offers its GATT service
 * for discovery, receives the app's characteristic writes and answers with notifications. As on
 * a phone, the app's GATT callbacks arrive on another thread (one per device, in order).
 * Subclasses give the maker's GATT layout and frame format; all of them talk to one
 * {@link SimulatedCard}.
 */
public abstract class SimulatedObu {
  public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
  /** Delay before each notification, as a BLE connection interval would give. */
  static final int LATENCY_MS = 15;

  protected final SimulatedCard card;
  private final String name;
  private final String address;
  private final ScheduledExecutorService thread;
  private BluetoothDevice device;
  private volatile Link link;
  private volatile boolean reachable = true;
  private volatile boolean cardPresent = true;
  private volatile boolean dropAtWrite;

  protected SimulatedObu(String name, String address, SimulatedCard card) {
    this.name = name;
    this.address = address;
    this.card = card;
    this.thread = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread t = new Thread(r, "obu-" + name);
      t.setDaemon(true);
      return t;
    });
  }

  /** The maker's GATT service, built fresh for each connection. */
  protected abstract BluetoothGattService buildService();

  /** A write from the app to characteristic {@code ch}; runs on the device thread. */
  protected abstract void onWrite(BluetoothGattCharacteristic ch, byte[] value);

  /** Switches Bluetooth on, makes the device known to the adapter and starts advertising. */
  public SimulatedObu start() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
    shadowAdapter.setEnabled(true);
    device = adapter.getRemoteDevice(address);
    ShadowBluetoothDevice shadowDevice = shadowOf(device);
    shadowDevice.setName(name);
    shadowDevice.setGattConnectionInterceptor(this::onNewGatt);
    thread.scheduleWithFixedDelay(() -> advertise(shadowAdapter), 0, 100, TimeUnit.MILLISECONDS);
    // Robolectric's SystemClock stands still unless moved; on a phone it runs, and the apps'
    // Handler timeouts depend on it
    long[] last = {System.nanoTime()};
    thread.scheduleAtFixedRate(() -> {
      long now = System.nanoTime();
      ShadowSystemClock.advanceBy(Duration.ofNanos(now - last[0]));
      last[0] = now;
    }, 10, 10, TimeUnit.MILLISECONDS);
    return this;
  }

  /** Stops the device thread; the link is dropped without notice. */
  public void stop() {
    shadowOf(device).setGattConnectionInterceptor(null);
    thread.shutdownNow();
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public SimulatedCard getCard() {
    return card;
  }

  /** An unreachable device never completes a connection (out of range). */
  public void setReachable(boolean reachable) {
    this.reachable = reachable;
  }

  /** Without a card the OBU still connects, but answers card commands with its failure reply. */
  public void setCardPresent(boolean cardPresent) {
    this.cardPresent = cardPresent;
  }

  public boolean isCardPresent() {
    return cardPresent;
  }

  /** Whether the app holds an open connection to this OBU. */
  public boolean isConnected() {
    Link l = link;
    return l != null && l.shadow.isConnected();
  }

  /** The device ends the link (e.g. powered off): the app gets STATE_DISCONNECTED. */
  public void dropLink() {
    Link l = link;
    if (l != null) {
      link = null;
      post(() -> l.shadow.notifyDisconnection(address));
    }
  }

  /** The link drops as the next write from the app arrives; that write is lost. */
  public void dropLinkAtNextWrite() {
    dropAtWrite = true;
  }

  /** Sends {@code value} as a notification of characteristic {@code ch}, after the latency. */
  protected void notify(BluetoothGattCharacteristic ch, byte[] value) {
    Link l = link;
    if (l == null) {
      return;
    }
    // Delivered whether or not the app has written the CCCD, unlike a real GATT server, which
    // sends notifications or indications only after the client has enabled them in that
    // descriptor.
    post(() -> {
      sleep(LATENCY_MS);
      ch.setValue(value);
      l.app.onCharacteristicChanged(l.gatt, ch);
    });
  }

  /** Runs {@code r} on the device thread. */
  protected void post(Runnable r) {
    try {
      thread.execute(r);
    } catch (RejectedExecutionException e) {
      // the device is off
    }
  }

  /** A characteristic with the given properties, with a CCCD when it can notify or indicate. */
  protected static BluetoothGattCharacteristic characteristic(String uuid, int properties) {
    BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(uuid),
        properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
    if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
      ch.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
    }
    return ch;
  }

  private void advertise(ShadowBluetoothAdapter adapter) {
    List<BluetoothAdapter.LeScanCallback> callbacks;
    try {
      callbacks = new ArrayList<>(adapter.getLeScanCallbacks());
    } catch (RuntimeException e) {
      return; // the set changed while copying; next round
    }
    for (BluetoothAdapter.LeScanCallback cb : callbacks) {
      // RSSI is fixed at -60 and the scan record is empty, unlike a real advertiser, whose RSSI
      // changes with distance and whose scan record carries its advertising data.
      cb.onLeScan(device, -60, new byte[0]);
    }
  }

  private void onNewGatt(BluetoothGatt gatt) {
    ShadowBluetoothGatt shadow = Shadow.extract(gatt);
    BluetoothGattService service = buildService();
    shadow.addDiscoverableService(service);
    for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
      shadow.allowCharacteristicNotification(ch);
    }
    Link l = new Link(gatt, shadow, shadow.getGattCallback());
    shadow.setGattCallback(l);
    link = l;
    if (reachable) {
      post(() -> {
        sleep(50);
        shadow.notifyConnection(address);
      });
    }
  }

  static void sleep(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** Sits between the shadow gatt and the app's callback: sees writes, delivers asynchronously. */
  private final class Link extends BluetoothGattCallback {
    final BluetoothGatt gatt;
    final ShadowBluetoothGatt shadow;
    final BluetoothGattCallback app;

    Link(BluetoothGatt gatt, ShadowBluetoothGatt shadow, BluetoothGattCallback app) {
      this.gatt = gatt;
      this.shadow = shadow;
      this.app = app;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
      post(() -> app.onConnectionStateChange(gatt, status, newState));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
      post(() -> app.onServicesDiscovered(gatt, status));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
      post(() -> app.onDescriptorWrite(gatt, d, status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
      if (link != this) {
        return; // no link: the write goes nowhere
      }
      if (dropAtWrite) {
        dropAtWrite = false;
        dropLink();
        return;
      }
      byte[] value = ch.getValue().clone();
      post(() -> {
        onWrite(ch, value);
        app.onCharacteristicWrite(gatt, ch, status);
      });
    }
  }
}
