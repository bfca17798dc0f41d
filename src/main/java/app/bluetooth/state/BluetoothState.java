package app.bluetooth.state;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.aldaria.etcble.frame.BleScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Global mutable Bluetooth state shared through static fields, with no synchronization.
 */
public class BluetoothState {
    public static boolean        connecting;
    public static BluetoothGatt  bluetoothGatt;
    public static BluetoothAdapter bluetoothAdapter;
    public static BluetoothDevice bluetoothDevice;
    public static BluetoothGattService bluetoothService;
    public static BluetoothGattCharacteristic theChar1;
    public static BluetoothGattCharacteristic theChar2;
    public static List deviceList = new ArrayList();
    public static String deviceAddress = "";
    public static BleScanner bleScanner;
    public static Context context;
    /**
     * ConnectionGuard treats 21 as not ready.
     */
    public static int MachineState = 21;

    // 状态相关变量
    public static boolean notify_on = true;
    public static String bluetoothState = "";
    /**
     * Default value 5000, with no unit stated here.
     */
    public static long unsetLong = 5000;
}
