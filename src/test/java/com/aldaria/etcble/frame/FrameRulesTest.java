/*
 * Exercises receive rules of two framing schemes through static protocol state. WJ tests feed
 * reply frames to BleProtocolHandler.onReceive in 20-byte pieces, then read ProtocolState.busy and
 * parseResponse. JY tests load packets into the BleTransport buffer and call receiveResponse with
 * a request sequence number. Tests that change BleConfig mode put it back to 1 in a finally block.
 */
package com.aldaria.etcble.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import app.bluetooth.state.BluetoothState;
import app.bluetooth.state.ProtocolState;
import app.protocol.util.BleConfig;
import app.protocol.util.HexCodec;
import com.lannovio.bluetooth.manage.BleTransport;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Reply framing rules of the WJ packets (in push frames) and of the JY packets. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {
  // select reply B3 00 00 06 00 81 04 | 01 02 90 00 in one packet 33 01 80 0B .. BCC
  private static final String WJ_REPLY =
      "FE01001E271200010A00121033" + "01800BB30000060081040102900029" + "1800";

  // as the OBU sends it: 20-byte notifications, after a command has reset the receive state
  private static void wjReceive(String frame) {
    // busy starts false, so a later true can only come from this frame.
    ProtocolState.busy = false;
    BleProtocolHandler.sendCommand("A2", null, null);
    byte[] f = HexCodec.hexToBytes(frame);
    // The 30-byte reply arrives as a 20-byte piece and a 10-byte piece; Math.min keeps the last
    // slice inside the array.
    for (int i = 0; i < f.length; i += 20) {
      byte[] piece = Arrays.copyOfRange(f, i, Math.min(f.length, i + 20));
      BleProtocolHandler.onReceive(piece, piece.length);
    }
  }

  @Test
  public void wjReplyNeedsGoodBccAndStatus() {
    wjReceive(WJ_REPLY);
    // With a good check byte and status, the frame is taken, and both the response and the
    // acknowledgement parse to 0.
    assertTrue(ProtocolState.busy);
    assertEquals(0, BleProtocolHandler.parseResponse());
    assertEquals(0, FrameParser.verifyAck());

    // Only the packet's last byte changes here, so its check fails and busy stays false.
    wjReceive(WJ_REPLY.replace("900029", "900028"));
    assertFalse(ProtocolState.busy);

    // A status byte and the last byte change together. The frame is still taken (busy is true),
    // yet parseResponse returns -3.
    wjReceive(WJ_REPLY.replace("B30000060081040102900029", "B30100060081040102900028"));
    assertTrue(ProtocolState.busy);
    assertEquals(-3, BleProtocolHandler.parseResponse());
  }

  @Test
  public void wjSendFailsWithoutReadyLink() {
    // With gattState 21, sendCommand returns -1.
    BluetoothState.gattState = 21;
    assertEquals(-1, BleProtocolHandler.sendCommand("A2", null, null));
  }

  @Test
  public void wjValueOfAnotherCharacteristicIsIgnored() {
    BluetoothState.notifyCharacteristic = new BluetoothGattCharacteristic(
        UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb"), 0, 0);
    ProtocolState.busy = false;
    try {
      // This UUID differs from the registered notify characteristic, so its data is ignored and
      // busy stays false.
      new BleScanner().handleCharacteristicData(new BluetoothGattCharacteristic(
          UUID.fromString("0000fec9-0000-1000-8000-00805f9b34fb"), 0, 0));
      assertFalse(ProtocolState.busy);
    } finally {
      BluetoothState.notifyCharacteristic = null;
    }
  }

  @Test
  public void wjMac1ReplyWithShortLengthFails() {
    // A four-byte block is too short for a MAC1 reply, so parseConfigBlock returns -1.
    ProtocolState.frame.length = 4;
    System.arraycopy(HexCodec.hexToBytes("01019000"), 0, ProtocolState.frame.data, 0, 4);
    assertEquals(-1, FrameParser.parseConfigBlock());
  }

  // the configured mode is 1; modes 2 and 3 are set here for their own rules
  private static void setMode(int mode) throws Exception {
    // mode is a private static field; passing null as the target is how reflection sets a static
    // field.
    Field f = BleConfig.class.getDeclaredField("mode");
    f.setAccessible(true);
    f.set(null, mode);
  }

  @Test
  public void wjMode2OneByteLengthForm() throws Exception {
    setMode(2);
    try {
      // Eleven bytes go straight into RxBuffer with revLen, bypassing onReceive. In mode 2 the
      // one-byte length form yields a 3-byte payload.
      System.arraycopy(HexCodec.hexToBytes("B500050081810341424390"), 0, ProtocolState.RxBuffer, 0, 11);
      ProtocolState.revLen = 11;
      assertEquals(0, BleProtocolHandler.parseResponse());
      assertEquals(3, ProtocolState.frame.length);
      assertEquals("414243", HexCodec.bytesToHex(Arrays.copyOf(ProtocolState.frame.data, 3)));
    } finally {
      setMode(1);
    }
  }

  @Test
  public void wjMode3BroadcastStaysInTheApp() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    BluetoothState.context = app;
    setMode(3);
    try {
      wjReceive(WJ_REPLY);
    } finally {
      setMode(1);
    }
    // Mode 3 sends exactly one broadcast, and it is addressed to this app's package.
    List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
    assertEquals(1, sent.size());
    assertEquals(app.getPackageName(), sent.get(0).getPackage());
  }

  private static int jyReceive(byte seq, String... packets) {
    // Clearing first keeps packets from an earlier call out of the count.
    BleTransport.clearBuffer();
    for (String p : packets) {
      byte[] b = HexCodec.hexToBytes(p);
      BleTransport.writeBuffer(b, 0, b.length);
    }
    return BleTransport.receiveResponse(seq, new byte[1140]);
  }

  @Test
  public void jyPacketsCountDownUnderTheRequestSeq() {
    String first = "33018202B20033";
    String second = "3301010111" + "10";
    String last = "3301000122" + "22";
    // The same first packet opens every case, so any change in result comes from the packets after
    // it.
    assertEquals(4, jyReceive((byte) 1, first, second, last));
    assertEquals(4, jyReceive((byte) 1, first, second, second, last)); // a repeat is dropped
    assertEquals(-3, jyReceive((byte) 1, first, last)); // a lost packet
    assertEquals(-3, jyReceive((byte) 1, first, second, "3302000122" + "21")); // another SEQ
  }
}
