/*
 * Static byte and text helpers for the BLE code: conversions between bytes, integers, hex text and
 * GBK strings, a MAC-address format check, a sleep that absorbs interrupts, and logging that
 * appends lines to files under /mnt/sdcard.
 */
package com.lannovio.bluetooth.manage;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BleUtil {
    /**
     * Big-endian value of the first length bytes for a length of 1 to 4, else 0; {0x01, 0x02} with
     * length 2 gives 258.
     */
    public static int bytesToInt(byte[] data, int length) {
        if ((length ) <= 0 || (length ) > 4) {
            return 0;
        } else {
            int ret = 0;
            for (int i = 0; i < (length ); i++) {
                ret <<= 8;
                ret |= data[i] & 0xff;
            }
            return ret;
        }
    }

    /**
     * Uppercase hex of len bytes starting at pos, two characters per byte, so 0xA4 becomes "A4".
     * Returns null when len is 0 and also prints the result to standard output.
     */
    public static String bytesToHex(byte[] data, int pos, int len) {
        byte[] hexData = new byte[len * 2];
        byte[] hexConst = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F' };

        if (len <= 0) {
            return null;
        }

        int k = 0;
        for (int j = 0; j < len ; j++) {
            int a;
            // Adding 256 turns a negative byte into its unsigned value 128..255 before it is split
            // into nibbles.
            if (data[pos] >= 0) {
                a = data[pos];
            } else {
                a = 256 + data[pos];
            }
            pos++;

            hexData[k] = hexConst[a >> 4];
            k++;
            hexData[k] = hexConst[a & 0xf];
            k++;
        }

        String ret = null;
        try {
            ret = new String(hexData, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        System.out.println("binToHex:" + ret);
        return ret;
    }

    /**
     * Big-endian order: 258 gives {0, 0, 1, 2}.
     */
    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];

        src[3] = (byte) (value & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[0] = (byte) (value >> 24);

        return src;
    }

    /**
     * Parses hex pairs of either case into bytes. Returns null for null, for fewer than two
     * characters or for any non-hex character; an odd trailing digit is dropped, so "ABC" gives
     * {0xAB}.
     */
    public static byte[] hexToBytes(String data) {
        if (data == null)
            return null;

        int len = data.length() / 2;
        if (len == 0)
            return null;

        byte[] ret = new byte[len];

        byte buf = 0;
        int k = 0;
        int i = 1;
        for (int j = 0; j < data.length(); j++) {
            int b = data.charAt(j);
            // i flips on each character: 0 on the first of a pair, which is kept in buf, and 1 on
            // the second, which completes the byte.
            i ^= 1;

            if (b >= '0' && b <= '9') {
                b = b - '0';
            } else if (b >= 'a' && b <= 'f') {
                b = b - 'a' + 10;
            } else if (b >= 'A' && b <= 'F') {
                b = b - 'A' + 10;
            } else {
                return null;
            }

            if (i != 0) {
                ret[k] = (byte) (buf << 4 | b);
                k++;
            } else
                buf = (byte) b;
        }

        return ret;
    }

    /**
     * Decodes GBK bytes from pos up to the first zero byte or maxLen bytes; returns null when the
     * first byte is zero.
     */
    public static String bytesToGbkString(byte[] data, int pos, int maxLen) {
        if (data[pos] == 0) {
            return null;
        }

        int len = 0;
        while ((len < maxLen) && (data[pos + len] != 0)) {
            len++;
        }

        byte[] b = new byte[len];
        System.arraycopy(data, pos, b, 0, len);
        String ret = null;
        try {
            ret = new String(b, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * An interrupt ends the wait early and is only printed.
     */
    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Accepts exactly 17 characters: six hex pairs of either case with colons at positions 2, 5,
     * 8, 11 and 14.
     */
    public static boolean isMacAddress(String mac) {
        if (mac == null || mac.length() != 17)
            return false;

        for (int i = 0; i < 17; i++) {
            char c = mac.charAt(i);
            if (i == 2 || i == 5 || i == 8 || i == 11 || i == 14) {
                if (c != ':')
                    return false;
            } else if ((c < '0' || c > '9') && (c < 'A' || c > 'F')
                    && (c < 'a' || c > 'f'))
                return false;
        }
        return true;
    }

    /**
     * Appends a line stamped to the second. Write errors are printed, and 0 is always returned.
     */
    public static int writeBleLog(String logMsg) {
        Date curTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String strTime = sdf.format(curTime);
        try (FileWriter file = new FileWriter("/mnt/sdcard/ble_log.txt", true)) {
            file.write(strTime + "  " + logMsg + "\r\n");
            file.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Same as writeBleLog, but without a timestamp and into a separate file.
     */
    public static int writeAuthLog(String logMsg) {
        try (FileWriter file = new FileWriter("/mnt/sdcard/auth_log.txt", true)) {
            file.write(logMsg + "\r\n");
            file.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

}
