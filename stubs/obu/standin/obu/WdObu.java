package standin.obu;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the WD OBU's Bluetooth side: GATT service FEE9 (write …9600, notify …9601) and
 * the WD frame {@code addr | LenHi | LenLo | APDU | BCC} (BCC makes the frame XOR to 0), which
 * may come in several writes of at most 20 bytes. A frame whose BCC does not match is dropped.
 * The R-APDU goes back in the same frame format with the request's address byte, split into
 * notifications of at most 20 bytes; without a card the R-APDU is {@code 6F 00}.
 */
public class WdObu extends SimulatedObu {
  static final String SERVICE = "0000fee9-0000-1000-8000-00805f9b34fb";
  static final String WRITE = "d44bc439-abfd-45a2-b575-925416129600";
  static final String NOTIFY = "d44bc439-abfd-45a2-b575-925416129601";

  private BluetoothGattCharacteristic notifyCh;
  private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
  private int dropFrames;

  public WdObu(String name, String address, SimulatedCard card) {
    super(name, address, card);
  }

  /** A WD OBU named "WDR-OBU01" at A0:B1:C2:D3:E4:02 holding {@code card}. */
  public WdObu(SimulatedCard card) {
    this("WDR-OBU01", "A0:B1:C2:D3:E4:02", card);
  }

  /** The next {@code n} whole frames from the app are lost (no reply). */
  public synchronized void dropNextFrames(int n) {
    dropFrames = n;
  }

  @Override
  protected BluetoothGattService buildService() {
    BluetoothGattService service =
        new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    service.addCharacteristic(characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
    notifyCh = characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    service.addCharacteristic(notifyCh);
    return service;
  }

  @Override
  protected synchronized void onWrite(BluetoothGattCharacteristic ch, byte[] value) {
    frame.write(value, 0, value.length);
    byte[] f = frame.toByteArray();
    if (f.length < 3 || f.length < 4 + (((f[1] & 0xFF) << 8) | (f[2] & 0xFF))) {
      return; // more chunks to come
    }
    frame.reset();
    if (dropFrames > 0) {
      dropFrames--;
      return;
    }
    if (JlObu.xor(f, 0, f.length) != 0) {
      return;
    }
    byte[] rapdu = isCardPresent()
        ? card.transmit(Arrays.copyOfRange(f, 3, f.length - 1))
        : SimulatedCard.sw(0x6F00);
    byte[] reply = new byte[rapdu.length + 4];
    reply[0] = f[0];
    reply[1] = (byte) (rapdu.length >> 8);
    reply[2] = (byte) rapdu.length;
    System.arraycopy(rapdu, 0, reply, 3, rapdu.length);
    reply[reply.length - 1] = JlObu.xor(reply, 0, reply.length - 1);
    for (int i = 0; i < reply.length; i += 20) {
      notify(notifyCh, Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
    }
  }
}
