package standin.obu;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the JY OBU's Bluetooth side: GATT service FF12 (write FF01, notify FF02) and the
 * JY packets {@code 33 | SEQ | CTL | L | data | BCC}, one per write or notification (CTL = 80 |
 * packets still to follow on the first, then counting down to 0; BCC = XOR after the 33; at most
 * {@link #CHUNK} data bytes). The reply's packets carry the request's SEQ. Messages: status
 * {@code A2} → {@code B2 00}; handshake {@code AE 01 C3} → {@code BE 00 C3}; the card channel
 * {@code A3 00 lenLo lenHi 80 BER (idx BER APDU)...} runs each APDU on the card and answers
 * {@code B3 00 00 lenLo lenHi 80 BER (idx BER R-APDU)...}. Without a card the channel answers
 * {@code B3 01 00 00 00}.
 */
public class JyObu extends SimulatedObu {
  static final String SERVICE = "0000ff12-0000-1000-8000-00805f9b34fb";
  static final String WRITE = "0000ff01-0000-1000-8000-00805f9b34fb";
  static final String NOTIFY = "0000ff02-0000-1000-8000-00805f9b34fb";
  static final int CHUNK = 14;

  private BluetoothGattCharacteristic notifyCh;
  private final ByteArrayOutputStream message = new ByteArrayOutputStream();

  public JyObu(String name, String address, SimulatedCard card) {
    super(name, address, card);
  }

  /** A JY OBU named "JY-OBU03" at A0:B1:C2:D3:E4:03 holding {@code card}. */
  public JyObu(SimulatedCard card) {
    this("JY-OBU03", "A0:B1:C2:D3:E4:03", card);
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
  protected synchronized void onWrite(BluetoothGattCharacteristic ch, byte[] p) {
    if (p.length < 5 || (p[0] & 0xFF) != 0x33 || (p[3] & 0xFF) + 5 != p.length
        || JlObu.xor(p, 1, p.length - 1) != p[p.length - 1]) {
      return;
    }
    int ctl = p[2] & 0xFF;
    if ((ctl & 0x80) != 0) {
      message.reset();
    }
    message.write(p, 4, p[3] & 0xFF);
    if ((ctl & 0x7F) == 0) {
      byte[] m = message.toByteArray();
      message.reset();
      byte[] reply = answer(m);
      if (reply != null) {
        send(p[1], reply);
      }
    }
  }

  private byte[] answer(byte[] m) {
    int type = m[0] & 0xFF;
    if (type == 0xA2) {
      return new byte[] {(byte) 0xB2, 0x00};
    }
    if (type == 0xAE && m.length >= 3) {
      return new byte[] {(byte) 0xBE, 0x00, m[2]};
    }
    if (type != 0xA3 || m.length < 6 || (m[4] & 0xFF) != 0x80) {
      return null;
    }
    if (!isCardPresent()) {
      return new byte[] {(byte) 0xB3, 0x01, 0x00, 0x00, 0x00};
    }
    int[] pos = {5};
    int end = WjObu.berLength(m, pos) + pos[0];
    ByteArrayOutputStream items = new ByteArrayOutputStream();
    while (pos[0] < end && pos[0] < m.length) {
      int idx = m[pos[0]++] & 0xFF;
      int lc = WjObu.berLength(m, pos);
      byte[] r = card.transmit(Arrays.copyOfRange(m, pos[0], pos[0] + lc));
      pos[0] += lc;
      items.write(idx);
      byte[] l = WjObu.ber(r.length);
      items.write(l, 0, l.length);
      items.write(r, 0, r.length);
    }
    byte[] container = SimulatedCard.cat(new byte[] {(byte) 0x80}, WjObu.ber(items.size()),
        items.toByteArray());
    return SimulatedCard.cat(new byte[] {(byte) 0xB3, 0x00, 0x00, (byte) container.length,
        (byte) (container.length >> 8)}, container);
  }

  private void send(byte seq, byte[] m) {
    int n = (m.length + CHUNK - 1) / CHUNK;
    for (int i = 0; i < n; i++) {
      byte[] data = Arrays.copyOfRange(m, i * CHUNK, Math.min(m.length, (i + 1) * CHUNK));
      int left = n - 1 - i;
      byte[] p = SimulatedCard.cat(new byte[] {0x33, seq, (byte) (i == 0 ? 0x80 | left : left),
          (byte) data.length}, data, new byte[1]);
      p[p.length - 1] = JlObu.xor(p, 1, p.length - 1);
      notify(notifyCh, p);
    }
  }
}
