/*
 * Keeps one Bluetooth device's name, MAC address, bond flag and area in a text file of bracketed
 * fields, mirrored in static fields and in CardManager.mode. Each save rebuilds the whole file.
 * load parses the four fields in the order they are written, through parseField and a shared
 * position. setArea reloads before saving so that the name, address and bond flag it writes back
 * come from the file rather than from older statics.
 */
package com.lannovio.bluetooth.manage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class BtConfig {

    private static boolean bonded = false;

    private static String configPath = "/mnt/sdcard/btcfg.txt";

    private static String deviceName = "GV__BT_WX";
    private static String macAddress = "00:00:5E:00:53:01";

    /**
     * Returns null when the file is absent or cannot be opened; otherwise decodes as UTF-8
     * whatever a single read into a buffer sized by available() delivered.
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);
        FileInputStream f = null;
        byte[] buffer = null;
        if (!file.exists())
            return null;
        try {
            f = new FileInputStream(filePath);
            buffer = new byte[f.available()];
            f.read(buffer);

            f.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (buffer == null)
            return null;
        return EncodingUtils.getString(buffer, "UTF-8");
    }

    // reads the next "[...]" value starting at pos[0] and moves pos[0] past the closing bracket
    private static String parseField(String str, int[] pos) {
        // Text before the first '[' is skipped and a later '[' restarts collection. For
        // "Device:[ab]\r\n..." from 0 this returns "ab" and sets pos[0] to 11. Empty brackets
        // return null and leave pos[0] unchanged, and a missing ']' returns the rest of the text.
        int length = str.length() - pos[0];
        int begin = pos[0];
        if (length <= 0)
            return null;
        char[] buf = new char[length];
        char c;
        boolean isRead = false;
        int j = 0;
        int i;
        System.out.println("str:" + str);
        for (i = begin; i < str.length(); i++) {
            c = str.charAt(i);
            if (c == '[') {
                j = 0;
                isRead = true;
            }
            else if (c == ']')
                break;
            if (isRead && c != '[') {
                buf[j++] = c;
            }
        }
        if (j > 0) {
            pos[0] = i + 1;
            return new String(buf, 0, j);
        } else
            return null;
    }

    private static void load() {
        int[] pos = new int[1];
        String str = readFile(configPath);
        // A missing file is replaced by a default config, which also sets the statics through
        // saveConfig.
        if (str == null) {
            saveConfig("BT_DEVICE", "00:00:5E:00:53:01", false, 0);
            return;
        }
        pos[0] = 0;
        bonded = false;
        CardManager.mode = 0;

        // Fields are read in file order and parsing stops at the first missing one, so later name
        // and address keep their previous values while the bond flag and mode stay at the false
        // and 0 set just above.
        String temp = parseField(str, pos);
        if (temp == null)
            return;
        deviceName = temp;
        temp = parseField(str, pos);
        if (temp == null)
            return;
        macAddress = temp;
        temp = parseField(str, pos);
        if (temp == null)
            return;
        if (temp.equals("Y"))
            bonded = true;
        temp = parseField(str, pos);
        if (temp == null)
            return;
        // Only "贵州" maps to 1; every other label besides "通用" maps to 2.
        if (temp.equals("通用"))
            CardManager.mode = 0;
        else
            CardManager.mode = temp.equals("贵州") ? (byte)1 : (byte)2;
    }

    /**
     * The name, address and bond flag are reloaded from the file first, so only the area changes;
     * saveConfig writes any area other than 0 or 1 with the mode-2 label.
     */
    public static void setArea(int area) {
        load();
        CardManager.mode = (byte)area;
        saveConfig(deviceName, macAddress, bonded, area);
    }

    /**
     * Unlike saveConfig, keeps the current bond flag and CardManager.mode, and writes nothing when
     * either argument is null.
     */
    public static void saveDevice(String name, String address) {
        if ((name == null) || (address == null))
            return;
        deviceName = name;
        macAddress = address;
        StringBuffer buf = new StringBuffer();
        buf.append("Device:[" + name + "]\r\n");
        buf.append("MAC:[" + address + "]\r\n");
        buf.append(bonded ? "BOND:[Y]\r\n" : "BOND:[N]\r\n");
        if (CardManager.mode == 0)
            buf.append("Area:[通用]\r\n");
        else if (CardManager.mode == 1)
            buf.append("Area:[贵州]\r\n");
        else
            buf.append("Area:[广东]\r\n");
        writeFile(configPath, buf.toString());
    }

    /**
     * Only a null name stops the save; a null address is written as the text "null" by string
     * concatenation.
     */
    public static void saveConfig(String name, String address, boolean isBonded, int area) {
        if (name == null)
            return;
        deviceName = name;
        macAddress = address;
        bonded = isBonded;
        CardManager.mode = (byte)area;
        StringBuffer buf = new StringBuffer();
        buf.append("Device:[" + name + "]\r\n");
        buf.append("MAC:[" + address + "]\r\n");
        buf.append(bonded ? "BOND:[Y]\r\n" : "BOND:[N]\r\n");
        if (area == 0)
            buf.append("Area:[通用]\r\n");
        else if (area == 1)
            buf.append("Area:[贵州]\r\n");
        else
            buf.append("Area:[广东]\r\n");
        writeFile(configPath, buf.toString());
    }

    /**
     * Replaces the whole file; an IOException is printed and otherwise ignored, so callers get no
     * failure signal.
     */
    public static void writeFile(String path, String str) {
        FileOutputStream f = null;
        try {
            f = new FileOutputStream(path);
            f.write(str.getBytes());
            f.flush();
            f.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
