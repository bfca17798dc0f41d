/*
 * Runs the OBU Bluetooth link as a bound service. connect starts an LE scan for one address. When
 * the scan sees that address, it stops, saves the device and opens GATT, and the GATT callback
 * hands the connection to CardManager, discovers services and passes every notification to
 * CardManager.write. Each step is announced as a local broadcast named with the
 * com.bluetooth.manage. prefix, with the address as EXTRA_DATA where one is known. initialize must
 * be called before connect, and enableNotification only after services are discovered.
 */
package com.lannovio.bluetooth.manage;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;
import java.util.UUID;

import etc.obu.data.CardFile;
import etc.obu.data.CardInformation;
import etc.obu.data.DeviceInfo;
import etc.obu.data.MacInfo;

/**
 * The JY OBU link as a bound service: scans for the requested address, owns the GATT connection,
 * feeds notifications to CardManager and reports the link state as local broadcasts
 * (com.bluetooth.manage.*). Card calls block and must not run on the main thread.
 */
public class BlueToothService extends Service {
    private static final String PREFIX = "com.bluetooth.manage.";
    /**
     * A scan that has not found the target within 10 seconds is stopped and reported as not found.
     */
    private static final long SCAN_MS = 10000;
    /**
     * Standard UUID of the Client Characteristic Configuration descriptor (0x2902), which switches
     * notifications on at the device.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    /**
     * Replaced on each connect, so it lists only the devices seen by the current scan.
     */
    private DeviceList devices = new DeviceList();
    /**
     * Non-null only while a scan is looking for this address; it is cleared on the match, so later
     * results from the same scan do not connect a second time.
     */
    private String targetAddress;

    public class LocalBinder extends Binder {
        public BlueToothService getService() {
            return BlueToothService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void initialize() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    private void broadcast(String action, String address) {
        Intent intent = new Intent(PREFIX + action);
        if (address != null) {
            intent.putExtra(PREFIX + "EXTRA_DATA", address);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // the service of the current CardManager mode: FF12 for modes 0 and 1, FEE7 for mode 2
    private BluetoothGattService linkService() {
        String uuid = CardManager.mode == 2 ? "0000FEE7-0000-1000-8000-00805F9B34FB"
                : "0000FF12-0000-1000-8000-00805F9B34FB";
        // Null before any GATT connection exists, or when the device does not offer the service
        // for the current mode.
        return gatt == null ? null : gatt.getService(UUID.fromString(uuid));
    }

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            // On timeout the scan stops, then "not found" is broadcast before "stop scan".
            adapter.stopLeScan(scanCallback);
            broadcast("ACTION_NOT_FIND_DEVICE", null);
            broadcast("ACTION_STOP_SCAN", null);
        }
    };

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Every device seen is recorded, whether or not it is the target, so getDeviceList can
            // offer all of them.
            devices.addOrUpdate(device, rssi);
            // The address is compared without regard to case, so "aa:bb:..." matches "AA:BB:...".
            if (targetAddress == null || !targetAddress.equalsIgnoreCase(device.getAddress())) {
                return;
            }
            targetAddress = null;
            // The timeout is removed before anything else is done, so a successful find is never
            // followed by a "not found" broadcast.
            handler.removeCallbacks(scanTimeout);
            adapter.stopLeScan(this);
            broadcast("ACTION_FIND_DEVICE", device.getAddress());
            broadcast("ACTION_STOP_SCAN", null);
            BtConfig.saveDevice(device.getName(), device.getAddress());
            // autoConnect false asks for a direct connection now; the result arrives in
            // gattCallback.
            gatt = device.connectGatt(BlueToothService.this, false, gattCallback);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt = g;
                CardManager.connect(g);
                broadcast("ACTION_GATT_CONNECTED", null);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                CardManager.disconnect();
                broadcast("ACTION_GATT_DISCONNECTED", null);
                g.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Discovery counts as successful only if the service for the current CardManager mode
            // is present; otherwise the device is reported as not supported.
            if (status == BluetoothGatt.GATT_SUCCESS && linkService() != null) {
                broadcast("ACTION_GATT_SERVICES_DISCOVERED", null);
            } else {
                broadcast("DEVICE_DOES_NOT_SUPPORT_UART", null);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // the write acknowledgement the transports wait for
            if (CardManager.mode == 2) {
                ProtoBleTransport.onAck();
            } else {
                BleTransport.onAck();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // The value of every changed characteristic goes to CardManager.write, whichever
            // characteristic sent it.
            CardManager.write(c.getValue());
        }
    };

    /**
     * Starts a scan for the address; the device is connected when it is seen.
     */
    public boolean connect(String address) {
        // Without initialize or an address, no scan starts and false is returned.
        if (adapter == null || address == null) {
            return false;
        }
        devices = new DeviceList();
        targetAddress = address;
        broadcast("ACTION_START_SCAN", null);
        handler.postDelayed(scanTimeout, SCAN_MS);
        // Returns whether the platform accepted the scan; the device itself is reported later by
        // broadcast.
        return adapter.startLeScan(scanCallback);
    }

    public void disconnect() {
        // Only asks for disconnection; CardManager.disconnect, the broadcast and close happen in
        // onConnectionStateChange.
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Turns on notification (or indication) of the link service's receive characteristic.
     */
    public void enableNotification() {
        BluetoothGattService service = linkService();
        if (service == null) {
            return;
        }
        List<BluetoothGattCharacteristic> list = service.getCharacteristics();
        for (BluetoothGattCharacteristic c : list) {
            int props = c.getProperties();
            // Characteristics that can neither notify nor indicate are skipped.
            if ((props & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                    | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
                continue;
            }
            gatt.setCharacteristicNotification(c, true);
            BluetoothGattDescriptor d = c.getDescriptor(CCCD);
            if (d != null) {
                // Notification is chosen when the characteristic supports it, and indication only
                // when notify is absent.
                d.setValue((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                        ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                gatt.writeDescriptor(d);
            }
            // Only the first characteristic that can notify or indicate is enabled.
            return;
        }
    }

    public boolean getDeviceList(List<DeviceInfo> list) {
        return devices.collectRanked(list);
    }

    public int readCard(CardInformation cardInfo) {
        return CardInfoHelper.loadCardInfo(cardInfo);
    }

    public int readBasicInfo(String pin, CardFile cardFile) {
        return CardManager.readCardFile(pin, cardFile);
    }

    /**
     * Arguments in the order of INITIALIZE FOR LOAD: amount, terminal number, PIN, P2 (procedure
     * type) and key index.
     */
    public int requestMac1(int amount, String terminal, String pin, String procType, String keyIndex,
                           MacInfo macInfo) {
        return CardInfoHelper.fillMac1Info(amount, terminal, pin, procType, keyIndex, macInfo);
    }

    public int loadCard(String data, MacInfo macInfo) {
        String tac = CardManager.writeCredit(data);
        // An empty TAC from writeCredit means the load failed and gives -1; otherwise the TAC is
        // stored in macInfo and 0 is returned.
        if (tac.length() == 0) {
            return -1;
        }
        macInfo.setLoadResult(tac);
        return 0;
    }
}
