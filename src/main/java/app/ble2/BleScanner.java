package app.ble2;

import android.bluetooth.BluetoothAdapter;

/**
 * BLE扫描器。封装蓝牙适配器的开启与设备扫描控制。
 */
public class BleScanner {

    /**
     * 这是一个单例模式
     */
    private static BleScanner instance;

    /**
     * 扫描的状态(true or false)
     */
    private boolean scanning;

    /**
     * 判断手机蓝牙适配器是否可用
     * @return  boolean true 为可用
     */
    public static boolean isAdapterAvailable() {
        return getAdapter() != null;
    }

    /**
     * 判断手机蓝牙是否是可用状态
     * @return boolean true 表示可用
     */
    public static boolean isBluetoothEnabled() {
        // Returns false when there is no adapter, so isEnabled() is never called on null.
        return isAdapterAvailable()
                ? getAdapter().isEnabled()
                : false;
    }

    /**
     * 启动手机蓝牙
     */
    public static void enableBluetooth() {
        if (isAdapterAvailable()) {
            // The adapter turns on asynchronously, so isBluetoothEnabled() can still be false right after
            // this call.
            getAdapter().enable();
        }
    }

    /**
     * getDefaultAdapter() returns null on devices without Bluetooth, so callers check
     * isAdapterAvailable() first.
     */
    public static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 开始扫描蓝牙设备
     * @param callback
     */
    public static void startScan(BluetoothAdapter.LeScanCallback callback) {
        if (isBluetoothEnabled()) {
            getInstance().scanning = true;
            getAdapter().startLeScan(callback);
        }
    }

    /**
     * 停止扫描蓝牙设备
     *
     * @param callback
     */
    public static void stopScan(BluetoothAdapter.LeScanCallback callback) {
        // While Bluetooth is off this does nothing, so scanning can stay true.
        if (isBluetoothEnabled()) {
            getInstance().scanning = false;
            getAdapter().stopLeScan(callback);
        }
    }

    public static BleScanner getInstance() {
        if (instance == null) {
            synchronized (BleScanner.class) {
                if (instance == null) {
                    instance = new BleScanner();
                }
            }
        }
        return instance;
    }
}
