package standin.obu;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the JL OBU's Bluetooth side: GATT service FEE9 (write …9600, notify …9601) and
 * the JL frame {@code 24 | SEQ | IDX | TOT | LEN | content | XOR}, one frame per write or
 * notification. Every good data frame from the app is acknowledged with a TOT=0 frame (which
 * also answers the app's handshake); a frame with a bad XOR gets no acknowledgement. A complete
 * card command {@code A0 01 Lc APDU} is run on the card and answered with
 * {@code A1 00 len R-APDU}, split into frames of at most 14 content bytes; without a card the
 * answer is {@code A1 01 00}.
 */
public class JlObu extends SimulatedObu {
  static final String SERVICE = "0000fee9-0000-1000-8000-00805f9b34fb";
  static final String WRITE = "d44bc439-abfd-45a2-b575-925416129600";
  static final String NOTIFY = "d44bc439-abfd-45a2-b575-925416129601";
  static final int MAX_CONTENT = 14;

  private BluetoothGattCharacteristic notifyCh;
  private final ByteArrayOutputStream message = new ByteArrayOutputStream();
  private int lastSeq = -1;
  private int seq = 0;
  private int dropWrites;
  private int corruptReplies;

  public JlObu(String name, String address, SimulatedCard card) {
    super(name, address, card);
  }

  /** A JL OBU named "JL-OBU01" at A0:B1:C2:D3:E4:01 holding {@code card}. */
  public JlObu(SimulatedCard card) {
    this("JL-OBU01", "A0:B1:C2:D3:E4:01", card);
  }

  /** The next {@code n} data frames from the app are lost on the way (no ack, no processing). */
  public synchronized void dropNextWrites(int n) {
    dropWrites = n;
  }

  /** The next {@code n} reply frames go out with a wrong XOR byte. */
  public synchronized void corruptNextReplies(int n) {
    corruptReplies = n;
  }

  @Override
  protected BluetoothGattService buildService() {
    BluetoothGattService service =
        new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    notifyCh = characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    service.addCharacteristic(notifyCh);
    service.addCharacteristic(characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
    return service;
  }

  @Override
  protected synchronized void onWrite(BluetoothGattCharacteristic ch, byte[] f) {
    if (f.length < 6 || (f[0] & 0xFF) != 0x24 || (f[4] & 0xFF) + 6 != f.length) {
      return;
    }
    int tot = f[3] & 0xFF;
    if (tot == 0 || xor(f, 1, f.length - 1) != f[f.length - 1]) {
      return; // the app's own acks, or a damaged frame
    }
    int frameSeq = f[1] & 0xFF;
    if (dropWrites > 0 && frameSeq != lastSeq) {
      dropWrites--; // a late resend of a frame already taken is not one of the lost frames
      return;
    }
    send(0, 0, new byte[0]); // ack
    if (frameSeq == lastSeq) {
      return; // a resend of a frame already taken
    }
    lastSeq = frameSeq;
    int idx = f[2] & 0xFF;
    if (idx == 0) {
      message.reset();
    }
    message.write(f, 5, f.length - 6);
    if (idx != tot - 1) {
      return;
    }
    byte[] content = message.toByteArray();
    message.reset();
    if (content.length >= 3 && (content[0] & 0xFF) == 0xA0 && content[1] == 0x01) {
      byte[] reply = {(byte) 0xA1, 0x01, 0x00};
      if (isCardPresent()) {
        byte[] rapdu = card.transmit(Arrays.copyOfRange(content, 3, content.length));
        reply = SimulatedCard.cat(new byte[] {(byte) 0xA1, 0x00, (byte) rapdu.length}, rapdu);
      }
      int parts = (reply.length + MAX_CONTENT - 1) / MAX_CONTENT;
      for (int i = 0; i < parts; i++) {
        send(i, parts, Arrays.copyOfRange(reply, i * MAX_CONTENT,
            Math.min(reply.length, (i + 1) * MAX_CONTENT)));
      }
    }
    // anything else (the handshake 00 00 01 FF) only needs the ack
  }

  private void send(int idx, int tot, byte[] content) {
    byte[] f = new byte[content.length + 6];
    f[0] = 0x24;
    f[1] = (byte) (0xB0 | seq);
    seq = (seq + 1) & 0x0F;
    f[2] = (byte) idx;
    f[3] = (byte) tot;
    f[4] = (byte) content.length;
    System.arraycopy(content, 0, f, 5, content.length);
    f[f.length - 1] = xor(f, 1, f.length - 1);
    if (tot > 0 && corruptReplies > 0) {
      corruptReplies--;
      f[f.length - 1] ^= 0x5A;
    }
    notify(notifyCh, f);
  }

  static byte xor(byte[] b, int from, int to) {
    byte x = 0;
    for (int i = from; i < to; i++) {
      x ^= b[i];
    }
    return x;
  }
}
