package standin.obu;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the WJ OBU's Bluetooth side: GATT service FEE7 (write FEC7, indicate FEC8) and the
 * WJ packets of device type 1 inside AirSync push frames
 * {@code FE 01 | TotLen(2) | cmd(2) | seq(2) | 0A 00 | 12 | len | packet | 18 00}, sent in
 * 20-byte pieces. A packet is {@code 33 01 CTL L data BCC} (CTL = 80|count-1 on the first, then
 * counting down to 0; BCC = XOR after the 33), carrying at most {@link #FRAME_SIZE} data bytes.
 * Messages: the init byte {@code A2} is answered {@code B2 00 00}; the card channel
 * {@code A3 00 lenLo lenHi 80 len count (Lc APDU)...} runs each APDU on the card and answers
 * {@code B3 00 00 lenLo lenHi 81 len (idx len R-APDU)...}. Without a card the answer is
 * {@code B3 01 00}. A packet with a bad BCC is dropped.
 */
public class WjObu extends SimulatedObu {
  static final String SERVICE = "0000fee7-0000-1000-8000-00805f9b34fb";
  static final String WRITE = "0000fec7-0000-1000-8000-00805f9b34fb";
  static final String INDICATE = "0000fec8-0000-1000-8000-00805f9b34fb";
  static final int FRAME_SIZE = 32;

  private BluetoothGattCharacteristic indicateCh;
  private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
  private final ByteArrayOutputStream message = new ByteArrayOutputStream();
  private int seq = 0;

  public WjObu(String name, String address, SimulatedCard card) {
    super(name, address, card);
  }

  /** A WJ OBU named "WJ-OBU02" at A0:B1:C2:D3:E4:02 holding {@code card}. */
  public WjObu(SimulatedCard card) {
    this("WJ-OBU02", "A0:B1:C2:D3:E4:02", card);
  }

  @Override
  protected BluetoothGattService buildService() {
    BluetoothGattService service =
        new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    service.addCharacteristic(characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
    indicateCh = characteristic(INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE);
    service.addCharacteristic(indicateCh);
    return service;
  }

  @Override
  protected synchronized void onWrite(BluetoothGattCharacteristic ch, byte[] piece) {
    if (frame.size() == 0 && (piece.length < 4 || (piece[0] & 0xFF) != 0xFE || piece[1] != 0x01)) {
      return;
    }
    frame.write(piece, 0, piece.length);
    byte[] f = frame.toByteArray();
    int total = ((f[2] & 0xFF) << 8) | (f[3] & 0xFF);
    if (f.length < total) {
      return;
    }
    frame.reset();
    if (total < 19 || f[10] != 0x12 || (f[11] & 0xFF) + 14 != total) {
      return;
    }
    byte[] p = Arrays.copyOfRange(f, 12, 12 + (f[11] & 0xFF));
    int len = p[3] & 0xFF;
    if ((p[0] & 0xFF) != 0x33 || len + 5 != p.length || JlObu.xor(p, 1, p.length - 1) != p[p.length - 1]) {
      return;
    }
    int ctl = p[2] & 0xFF;
    if ((ctl & 0x80) != 0) {
      message.reset();
    }
    message.write(p, 4, len);
    if ((ctl & 0x7F) == 0) {
      byte[] m = message.toByteArray();
      message.reset();
      answer(m);
    }
  }

  private void answer(byte[] m) {
    if (m.length == 1 && (m[0] & 0xFF) == 0xA2) {
      send(new byte[] {(byte) 0xB2, 0x00, 0x00});
      return;
    }
    if (m.length < 7 || (m[0] & 0xFF) != 0xA3 || (m[4] & 0xFF) != 0x80) {
      return;
    }
    if (!isCardPresent()) {
      send(new byte[] {(byte) 0xB3, 0x01, 0x00});
      return;
    }
    int[] pos = {5};
    berLength(m, pos);
    int count = m[pos[0]++] & 0xFF;
    ByteArrayOutputStream items = new ByteArrayOutputStream();
    for (int i = 1; i <= count && pos[0] < m.length; i++) {
      int lc = m[pos[0]++] & 0xFF;
      byte[] r = card.transmit(Arrays.copyOfRange(m, pos[0], pos[0] + lc));
      pos[0] += lc;
      items.write(i);
      items.write(r.length);
      items.write(r, 0, r.length);
    }
    byte[] data = SimulatedCard.cat(new byte[] {(byte) 0x81}, ber(items.size()), items.toByteArray());
    send(SimulatedCard.cat(new byte[] {(byte) 0xB3, 0x00, 0x00, (byte) data.length,
        (byte) (data.length >> 8)}, data));
  }

  // the reply message in packets of FRAME_SIZE bytes, each in its own push frame
  private void send(byte[] m) {
    int n = (m.length + FRAME_SIZE - 1) / FRAME_SIZE;
    for (int i = 0; i < n; i++) {
      byte[] data = Arrays.copyOfRange(m, i * FRAME_SIZE, Math.min(m.length, (i + 1) * FRAME_SIZE));
      byte[] p = SimulatedCard.cat(new byte[] {0x33, 0x01,
          (byte) (i == 0 ? 0x80 | (n - 1) : n - 1 - i), (byte) data.length}, data, new byte[1]);
      p[p.length - 1] = JlObu.xor(p, 1, p.length - 1);
      int total = p.length + 14;
      seq++;
      byte[] f = SimulatedCard.cat(new byte[] {(byte) 0xFE, 0x01, (byte) (total >> 8), (byte) total,
          0x27, 0x12, (byte) (seq >> 8), (byte) seq, 0x0A, 0x00, 0x12, (byte) p.length}, p,
          new byte[] {0x18, 0x00});
      for (int k = 0; k < f.length; k += 20) {
        notify(indicateCh, Arrays.copyOfRange(f, k, Math.min(f.length, k + 20)));
      }
    }
  }

  static byte[] ber(int len) {
    return len < 128 ? new byte[] {(byte) len}
        : len < 256 ? new byte[] {(byte) 0x81, (byte) len}
        : new byte[] {(byte) 0x82, (byte) (len >> 8), (byte) len};
  }

  // reads a BER length at pos[0] and moves past it
  static int berLength(byte[] m, int[] pos) {
    int b = m[pos[0]++] & 0xFF;
    if (b == 0x81) {
      return m[pos[0]++] & 0xFF;
    }
    if (b == 0x82) {
      int v = ((m[pos[0]] & 0xFF) << 8) | (m[pos[0] + 1] & 0xFF);
      pos[0] += 2;
      return v;
    }
    return b;
  }
}
