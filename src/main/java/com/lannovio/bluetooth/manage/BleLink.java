package com.lannovio.bluetooth.manage;

import android.bluetooth.BluetoothGatt;

/**
 * Link of CardManager mode 0. It carries the APDUs in BleTransport's 0x33 packets and A3 container
 * on service FF12.
 */
public class BleLink {
    /**
     * Readiness is the result of the handshake, taken again on every call.
     */
    public static boolean isReady() {
        return BleTransport.sendHandshake();
    }

    private static BluetoothGatt gatt;

    public static void connect(BluetoothGatt gatt) {
        BleLink.gatt = gatt;
        BleTransport.setGatt(gatt);
    }

    /**
     * Ends the link: the transport stops writing and the GATT connection is dropped.
     */
    public static void close() {
        // The transport is detached before the disconnect, so no write is made on a GATT that is
        // being dropped.
        BleTransport.setGatt(null);
        if (gatt != null) {
            gatt.disconnect();
            gatt = null;
        }
    }

    /**
     * Sends the A2 status request; any B2 reply means the device answers.
     */
    public static boolean probe(byte type, byte flag) {
        return BleTransport.requestStatus() != null;
    }

    public static void writeBytes(byte[] data, int pos, int len) {
        BleTransport.writeBuffer(data, pos, len);
    }

    /**
     * Returns the R-APDU with its status word as hex, or null when no reply came.
     */
    public static String exchange(String hexApdu) {
        String[] buf = new String[]{hexApdu};
        // The one-element array carries the command in and the reply out. Any non-zero result
        // means no reply.
        if (CardManager.secureExchange(false, 1, buf) != 0) {
            return null;
        }
        return buf[0];
    }
}
