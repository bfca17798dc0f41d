/*
 * Runs a BLE link through the shared BluetoothState fields. scanBleDevice starts an LE scan whose
 * results go to LeScanListener, which picks a device and calls connectDevice; that starts a
 * ConnectThread to open the gatt with GattCallback. enableTxNotification reads the gatt's
 * discovered services, finds the one matching serviceUuid and enables indication or notification
 * on one of its characteristics. Values that then change come back through GattCallback to
 * handleCharacteristicData and on to BleProtocolHandler.onReceive. writeData sends bytes on the
 * service's first writable characteristic with a few retries. disconnect closes the gatt and
 * clears the cached objects, and it also runs when the service is destroyed.
 */
package com.aldaria.etcble.frame;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.IBinder;

import app.bluetooth.state.BluetoothState;
import app.protocol.util.ConnectionGuard;
import app.protocol.util.HexCodec;

import java.util.List;
import java.util.UUID;

public class BleScanner extends Service {

    /**
     * Compared with each discovered service in enableTxNotification; as a non-final public static,
     * the value it holds at that moment decides which service is used.
     */
    public static UUID serviceUuid = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");

    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");//UUID for client_characteristic_config

    // Parsed when the class loads; the results are not kept
    static {
        UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    }

    /**
     * The same instance goes to both startLeScan and stopLeScan, because the adapter stops only
     * the scan that was registered with that callback object.
     */
    public BluetoothAdapter.LeScanCallback scanCallback = new LeScanListener(this);
    /**
     * Passed to connectGatt by ConnectThread, so every event for the connection arrives in
     * GattCallback.
     */
    final BluetoothGattCallback gattCallback = new GattCallback(this);

    public void connectDevice() {
        // The default adapter is fetched lazily and kept in shared state, so this method and
        // scanBleDevice reuse it.
        if (BluetoothState.bluetoothAdapter == null) {
            BluetoothState.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (!BluetoothState.bluetoothAdapter.isEnabled()) {
            // 检测蓝牙设备是否打开
            BluetoothState.bluetoothAdapter.enable();
            ConnectionGuard.logError("Runing::Enable BluetoothAdapter!");
            try {
                // enable() only requests the switch and returns at once, so the caller's thread is
                // blocked for 3 s to give the radio time; an interrupt only cuts the wait short.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // bluetoothDevice is filled in by LeScanListener when a matching scan result arrives;
        // without it or the context there is nothing to connect to.
        if (BluetoothState.bluetoothDevice == null || BluetoothState.context == null) {
            ConnectionGuard.logError("ERROR ：：DO BluetoothDevice null or BuleCommonConstants.mContext = null");
            return;
        }
        ConnectionGuard.logInfo("connecting....");
        // connectGatt runs on a separate thread, so BluetoothState.bluetoothGatt is set only once
        // that thread has run, not when this method returns.
        ConnectThread connectThread = new ConnectThread(this);
        connectThread.start();
    }

    public void scanBleDevice() {
        ConnectionGuard.logInfo("-->@BleConnectService/scanBleDevice()" + Thread.currentThread().getName());

        if (BluetoothState.bluetoothAdapter == null) {
            BluetoothState.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (!BluetoothState.bluetoothAdapter.isEnabled()) {
            // 检测蓝牙设备是否打开
            ConnectionGuard.logInfo("connectDevice Enable mBluetoothAdapter");
            BluetoothState.bluetoothAdapter.enable();
            try {
                // Waits 5 s, longer than connectDevice does, before scanning on an adapter that
                // was just switched on.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Results arrive through LeScanListener.onLeScan, which stops this scan once it picks a
        // device.
        BluetoothState.bluetoothAdapter.startLeScan(scanCallback);
        ConnectionGuard.logInfo("Runing :: Do scanLeDevice...");
    }

    /**
     * Only finds anything once the gatt has discovered its services. Returns 0 when indication or
     * notification was enabled, -3 when the matching service has no characteristic that qualifies,
     * and -1 when no service matches serviceUuid, including when the list is empty.
     */
    public int enableTxNotification() {
        ConnectionGuard.logInfo("Runing :: Do enableTXNotification() start!");

        final List<BluetoothGattService> mList = BluetoothState.bluetoothGatt.getServices();
        int size = mList.size();
        for (BluetoothGattService gattService : mList) {
            ConnectionGuard.logInfo("获取到的服务：" + gattService.getUuid().toString());
            BluetoothState.notifyCharacteristic = null;
            if (gattService.getUuid().equals(serviceUuid)) {
                BluetoothState.gattService = gattService;
            } else {
                // size ends as the number of services that matched; 0 selects the -1 result at the
                // end.
                size--;
                continue;
            }

            final List<BluetoothGattCharacteristic> mCharacteristicList = gattService.getCharacteristics();
            int remaining = mCharacteristicList.size();
            for (final BluetoothGattCharacteristic bluetoothGattCharacteristic : mCharacteristicList) {
                remaining--;
                final String uUIDStr = bluetoothGattCharacteristic.getUuid().toString();
                ConnectionGuard.logInfo(remaining + "   获取到的特征：" + uUIDStr);
                int charaProp = bluetoothGattCharacteristic.getProperties();
                ConnectionGuard.logInfo("获取到特征的属性：" + charaProp);

                // Properties are compared for equality, not as a bit mask, so a characteristic
                // with NOTIFY plus WRITE (0x10 | 0x08 = 0x18) is not picked here.
                if (charaProp == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                    BluetoothState.notifyCharacteristic = bluetoothGattCharacteristic;
                }
                // An indicate characteristic wins at once: indication is enabled through its
                // configuration descriptor and the method returns without looking further.
                if (charaProp == BluetoothGattCharacteristic.PROPERTY_INDICATE) {
                    BluetoothState.notifyCharacteristic = bluetoothGattCharacteristic;
                    BluetoothState.bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                    BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    BluetoothState.bluetoothGatt.writeDescriptor(bluetoothGattDescriptor);

                    ConnectionGuard.logInfo("Runing :: Do" + " enableTXNotification() indicate end of success!");
                    return 0;
                }

                // remaining reaches 0 only on the last characteristic, so notification is enabled
                // only after the whole list has been checked for an indicate one; with three
                // characteristics remaining goes 2, 1, 0.
                if (remaining == 0 && BluetoothState.notifyCharacteristic != null) {
                    BluetoothState.bluetoothGatt.setCharacteristicNotification(BluetoothState.notifyCharacteristic, true);
                    BluetoothGattDescriptor bluetoothGattDescriptor = BluetoothState.notifyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    BluetoothState.bluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
                    ConnectionGuard.logInfo("Runing :: Do" + " enableTXNotification() notify end of success!");
                    return 0;
                }
            }
            if (BluetoothState.notifyCharacteristic == null) {
                ConnectionGuard.logInfo("Runing :: Do" + " enableTXNotification() end of fail!");
                return -3;
            }
        }

        if (size == 0) {
            ConnectionGuard.logError("不能发现指定服务： " + serviceUuid.toString());
            ConnectionGuard.logInfo("Runing :: Do" + " enableTXNotification() end of undiscovered the service-uuid!");
            return -1;
        } else {
            ConnectionGuard.logInfo("Runing :: Do" + " enableTXNotification() end of fail!");
            return -2;
        }
    }

    /**
     * Only values from the notify characteristic are parsed, passed on with their length; others
     * count as empty.
     */
    void handleCharacteristicData(BluetoothGattCharacteristic characteristic) {
        // Without a notify characteristic nothing has been set up to receive, so the value is
        // dropped.
        if (BluetoothState.notifyCharacteristic == null) {
            ConnectionGuard.logError("Running :: Do broadcastUpdate() broadcastUpdate");
            return;
        }
        final byte[] data = BluetoothState.notifyCharacteristic.getUuid().equals(characteristic.getUuid()) ? characteristic.getValue() : new byte[0];
        int length = data.length;
        ConnectionGuard.logInfo("接收到的蓝牙数据：" + HexCodec.bytesToHex(data) + "   长度：" + length);
        if (length > 0) {
            BleProtocolHandler.onReceive(data, length);
        } else {
            ConnectionGuard.logError("Running :: Do readData( ) the value of length < 1");
        }
    }

    /**
     * Returns 0 once a write is accepted, -1 with no gatt, -2 with no matched service, -3 when no
     * characteristic has the write bit, -4 when none is cached after the lookup (as with an empty
     * characteristic list) and -5 after three refused attempts.
     */
    public int writeData(byte[] data) {

        ConnectionGuard.logInfo("writeRXCharacteristic begin");
        String dataHexStr = HexCodec.bytesToHex(data);

        if (BluetoothState.bluetoothGatt == null) {
            ConnectionGuard.logError("Running :: Do writeRXCharacteristic() stop:bleCommonVariable.mBluetoothGatt = null");
            return -1;
        }

        if (BluetoothState.gattService == null) {
            ConnectionGuard.logError("Running :: Do writeRXCharacteristic() BuleCommonConstants.mBluetoothGattService == null");
            return -2;
        }

        // The lookup runs only while nothing is cached; disconnect clears the cache, so each new
        // connection searches again.
        if (BluetoothState.writeCharacteristic == null) {
            ConnectionGuard.logInfo("Runing ::Do restart get BuleCommonConstants.mWriteCharacteristic");

            final List<BluetoothGattCharacteristic> mCharacteristicList = BluetoothState.gattService.getCharacteristics();
            int size = mCharacteristicList.size();
            for (BluetoothGattCharacteristic writeCharacteristic : mCharacteristicList) {
                ConnectionGuard.logInfo("writeCharacteristic:" + writeCharacteristic.getProperties() + "\t\t" + "writeCharacteristic.getUuid() :" + writeCharacteristic.getUuid().toString());
                // Here the write bit is tested as a mask, so properties 0x0A (READ | WRITE)
                // qualify; the first such characteristic is used.
                if ((writeCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == BluetoothGattCharacteristic.PROPERTY_WRITE) {
                    BluetoothState.writeCharacteristic = writeCharacteristic;
                    break;
                }

                // size counts down over characteristics that cannot be written; reaching 0 means
                // the last one failed too, which gives -3.
                size--;
                if (size == 0) {
                    ConnectionGuard.logError("ERROR :: DO undisconsver writeCharacteristic! " + size);
                    return -3;
                }
            }
        }

        // trynumber runs 1, 2, 3 and the loop goes on while it is at most 2, so there are three
        // attempts.
        int trynumber = 0;
        do {
            if (BluetoothState.writeCharacteristic == null) {
                ConnectionGuard.logError("Running :: Do writeRXCharacteristic() BuleCommonConstants.mWriteCharacteristic == null");
                return -4;
            }
            BluetoothState.writeCharacteristic.setValue(data);
            // true only means the stack accepted the write; the outcome is reported later in
            // GattCallback.onCharacteristicWrite.
            boolean written = BluetoothState.bluetoothGatt.writeCharacteristic(BluetoothState.writeCharacteristic);
            trynumber++;
            ConnectionGuard.logInfo("Do :: the result of submit data " + trynumber + " times is:" + written);

            if (written) {
                ConnectionGuard.logInfo("Do :: send :" + dataHexStr + "  is success!");
                return 0;
            }
            // Pauses 100 ms after each refused attempt, including the last, before retrying.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (trynumber <= 2);

        ConnectionGuard.logError("Do :: send :" + dataHexStr + "  is fail!");
        return -5;
    }

    public void disconnect() {
        // not connected any more, so the next connectDevice scans and connects again
        BluetoothState.connected = false;
        // 21 is also what GattCallback stores on disconnect; it stores 20 after a successful
        // service discovery.
        BluetoothState.gattState = 21;
        try {
            if (BluetoothState.bluetoothGatt == null) {
                return;
            }
            // Closes first, then drops cached state so the next connection looks everything up
            // again. Without a gatt only the flags above are cleared.
            BluetoothState.bluetoothGatt.close();
            BluetoothState.bluetoothGatt = null;
            BluetoothState.bluetoothDevice = null;
            BluetoothState.pendingDevice = null;
            BluetoothState.gattService = null;
            BluetoothState.writeCharacteristic = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, so the service cannot be bound; its methods are called directly on the
     * instance.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Closes the gatt and clears cached state before the service goes away.
        disconnect();
        super.onDestroy();
    }
}
