/*
 * Receives the GATT events for the connection that ConnectThread opens and keeps the shared
 * BluetoothState flags in step with them. A connect starts service discovery, and a disconnect
 * clears the flags and has BleScanner close the gatt. A successful discovery stores gattState 20.
 * Changed characteristic values are handed to BleScanner.handleCharacteristicData, while reads and
 * writes are only logged.
 */
package com.aldaria.etcble.frame;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import app.bluetooth.state.BluetoothState;
import app.protocol.util.ConnectionGuard;

class GattCallback extends BluetoothGattCallback {

    GattCallback(BleScanner s) {
        service = s;
    }

    final BleScanner service;

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            BluetoothState.connectStarted = true;
            ConnectionGuard.logInfo("-->@BleConnectService/onConnectionStateChange() 1.3.1  BluetoothGattCallback::STATE_CONNECTED");
            // The discovery result arrives in onServicesDiscovered.
            BluetoothState.bluetoothGatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            BluetoothState.connectStarted = false;
            BluetoothState.connected = false;
            ConnectionGuard.logError("-->@BleConnectService/onConnectionStateChange() 1.3.1 BluetoothGattCallback::STATE_DISCONNECTED");
            BluetoothState.gattState = 21;
            // Closes the gatt and drops the cached device, service and write characteristic, so
            // the next connection looks them up again.
            service.disconnect();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // On failure gattState is left as it was.
            BluetoothState.gattState = 20;
            ConnectionGuard.logInfo("-->@BleConnectService/onServicesDiscovered 1.3.2  status = BluetoothGatt.GATT_SUCCESS");
        } else {
            ConnectionGuard.logError("-->@BleConnectService/onServicesDiscovered 1.3.2  status != BluetoothGatt.GATT_SUCCESS");
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        ConnectionGuard.logInfo("-->Running :: Do @BleConnectService/1.3.3 onCharacteristicRead ok");
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            ConnectionGuard.logInfo("-->>@bleService.java/mGattCallback 1.3.5 " + "onCharacteristicWrite() " + status);
        } else {
            ConnectionGuard.logError("-->>@bleService.java/mGattCallback 1.3.5 " + "onCharacteristicWrite ()" + status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        ConnectionGuard.logInfo("-->Running :: Do @BleConnectService/1.3.4 onCharacteristicChanged ok");
        // Values are parsed only if they come from the stored notify characteristic.
        service.handleCharacteristicData(characteristic);
    }
}
