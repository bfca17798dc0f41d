/*
 * Holds the Bluetooth LE session as static fields shared by the whole process. These cover the
 * adapter, the chosen and pending devices, the open GATT link with its service and notify and
 * write characteristics, and the scan list and scanner, plus flags and a timeout. Nothing here
 * locks access. Only gattState is volatile, so a write to any other field on one thread is not
 * guaranteed to be seen at once on another.
 */
package app.bluetooth.state;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.aldaria.etcble.frame.BleScanner;
import app.protocol.data.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class BluetoothState {
    public static boolean        connected;
    public static BluetoothGatt  bluetoothGatt;
    public static BluetoothAdapter bluetoothAdapter;
    public static BluetoothDevice bluetoothDevice;
    public static BluetoothGattService gattService;
    public static BluetoothGattCharacteristic notifyCharacteristic;
    public static BluetoothGattCharacteristic writeCharacteristic;
    public static BluetoothDevice pendingDevice;
    /**
     * Starts as an empty list rather than null, so entries can be added without a null check.
     */
    public static List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
    /**
     * Starts empty, not null, so string calls on it work before any address is set.
     */
    public static String deviceAddress = "";
    public static BleScanner scanner;
    public static Context context;
    /**
     * 20 once services are discovered, 21 while not connected; ConnectionGuard treats 21 as not
     * ready. Volatile: the GATT callback thread sets it while the reader spins on it.
     */
    public static volatile int gattState = 21;

    // 状态相关变量
    public static boolean connectStarted = true;
    public static String bluetoothState = "";
    public static long timeoutMillis = 5000;
}
