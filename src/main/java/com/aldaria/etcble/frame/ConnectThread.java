/*
 * Opens the GATT connection to the chosen device on its own thread, without auto-connect, and
 * stores the gatt in shared state.
 */
package com.aldaria.etcble.frame;

import app.bluetooth.state.BluetoothState;

class ConnectThread extends Thread {

    ConnectThread(BleScanner s){
        service = s;
    }

    final BleScanner service;

    @Override
    public void run() {

        BluetoothState.bluetoothGatt = BluetoothState.bluetoothDevice.connectGatt(BluetoothState.context, false, service.gattCallback);
    }

}
