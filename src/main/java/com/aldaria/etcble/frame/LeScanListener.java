/*
 * Handles each LE scan result. Unnamed devices are ignored. A device whose name carries one of two
 * markers and whose address matches BluetoothState.deviceAddress is recorded once in deviceList
 * and becomes the current device. If no connection is under way, the scan is stopped and
 * BleScanner.connectDevice is called.
 */
package com.aldaria.etcble.frame;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.protocol.data.DeviceInfo;
import app.bluetooth.state.BluetoothState;
import app.protocol.util.ConnectionGuard;

class LeScanListener implements BluetoothAdapter.LeScanCallback {
    LeScanListener(BleScanner s){
        service = s;
    }
    final BleScanner service;

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        if (device.getName() == null) {
            return;
        }
        ConnectionGuard.logInfo("bleService::device.getAddress():" + device.getAddress());
        ConnectionGuard.logInfo("bleService::device.getName():" + device.getName());
        ConnectionGuard.logInfo("bleService::rssi:" + rssi);

        // Only names containing either marker, at the address the reader was asked for, are
        // collected and connected to.
        if ((device.getName().contains("WJ") || device.getName().contains("AldaRia"))
                && device.getAddress().equalsIgnoreCase(BluetoothState.deviceAddress)) {
            // i starts at the list size and drops by one for each entry that does not match, and a
            // match breaks early, so i is 0 only for a new address. With two stored entries and no
            // match, i goes 2, 1, 0 and the device is added; with an empty list it is added at
            // once.
            int i = BluetoothState.deviceList.size();
            for (int j = 0; j < BluetoothState.deviceList.size(); j++) {
                if (device.getAddress().equals(BluetoothState.deviceList.get(j).getAddress())) {
                    break;
                }
                i--;
            }
            if (i == 0) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setAddress(device.getAddress());
                deviceInfo.setDeviceName(device.getName());
                deviceInfo.setRssi(rssi);
                BluetoothState.deviceList.add(deviceInfo);
                ConnectionGuard.logInfo("BuleCommonConstants.mDevices:" + BluetoothState.deviceList.toString());
            }
            // The address was matched ignoring case and is now stored in the device's own form.
            BluetoothState.deviceAddress = device.getAddress();
            ConnectionGuard.logError("bleService::device.getName():" + BluetoothState.deviceAddress);
            ConnectionGuard.logInfo("发现Kestrel设备");
            BluetoothState.bluetoothDevice = device;
            // Stop scanning and connect only once
            if (!BluetoothState.connectStarted) {
                BluetoothState.bluetoothAdapter.stopLeScan(service.scanCallback);
                // GattCallback sets this flag again on connect and clears it on disconnect, which
                // lets a later scan connect again.
                BluetoothState.connectStarted = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                service.connectDevice();
            }
        }
    }
}
