/*
 * Gathers Bluetooth scan results by address and ranks the ones whose name starts with JY or JL by
 * signal strength. addOrUpdate records a new named device or refreshes the RSSI of a known
 * address. collectRanked then appends copies of the matching devices to the caller's list,
 * strongest first.
 */
package com.lannovio.bluetooth.manage;

import android.bluetooth.BluetoothDevice;

import etc.obu.data.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceList {
    /**
     * Keeps insertion order, which deviceAt indexes and the ranking relies on to map positions
     * back to devices.
     */
    List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

    private int size() {
        return devices.size();
    }

    private DeviceInfo deviceAt(int idx) {
        if (idx >= devices.size())
            return null;
        else
            return devices.get(idx);
    }

    /**
     * Known addresses only get their RSSI refreshed, even if the name differs; new devices without
     * a name are skipped.
     */
    public void addOrUpdate(BluetoothDevice device, int rssi) {
        boolean isUpdated = false;
        for (DeviceInfo dev : devices) {
            if (dev.getAddress().equals(device.getAddress())) {
                isUpdated = true;
                dev.setRssi(rssi);
                break;
            }
        }
        if (!isUpdated) {
            DeviceInfo info = new DeviceInfo();
            if (device.getName() == null)
                return;
            info.setName(device.getName());
            info.setAddress(device.getAddress());
            info.setRssi(rssi);
            devices.add(info);
        }
    }

    /**
     * Uses the same JY/JL prefix test that collectRanked applies to stored names.
     */
    public boolean isTargetDevice(BluetoothDevice device) {
        if (device == null)
            return false;
        if (device.getName() == null)
            return false;
        String name = device.getName();
        if (name.startsWith("JY") || name.startsWith("JL"))
            return true;
        else
            return false;
    }

    /**
     * Returns false and adds nothing for a null list, an empty device list or when no name
     * matches; otherwise it appends to ranked without clearing it.
     */
    public boolean collectRanked(List<DeviceInfo> ranked) {
        if (ranked == null)
            return false;
        int len = size();
        if (len == 0)
            return false;
        // RSSI values are copied as bytes, and -128 marks entries to leave out: both non-matching
        // ones and ones already taken.
        byte[] rssi = new byte[len];
        int cntr = 0;
        int idx = 0;
        for (DeviceInfo dev : devices) {
            if (dev.getName() == null)
                rssi[idx] = -128;
            else {
                String name = dev.getName();
                if (name.startsWith("JY") || name.startsWith("JL")) {
                    rssi[idx] = (byte) dev.getRssi();
                    cntr++;
                }
                else
                    rssi[idx] = -128;
            }
            idx++;
        }
        if (cntr == 0)
            return false;

        // Selection sort: each pass takes the highest remaining value and marks it -128, stopping
        // once only -128 is left. With JY1 at -60, JL2 at -40 and another device at -30, the list
        // gets JL2 then JY1.
        for (int i = 0; i < len; i++) {
            byte temp = rssi[i];
            cntr = i;
            for (int j = 0; j < len; j++) {
                if (rssi[j] > temp) {
                    temp = rssi[j];
                    cntr = j;
                }
            }
            rssi[cntr] = -128;
            DeviceInfo ele;
            if (temp != -128) {
                ele = deviceAt(cntr);
                DeviceInfo newEle = new DeviceInfo();
                newEle.setName(ele.getName());
                newEle.setAddress(ele.getAddress());
                newEle.setRssi(ele.getRssi());
                // Copies are added, so later RSSI updates here do not change the caller's list.
                ranked.add(newEle);
            }
            else
                return true;
        }
        return true;
    }
}
