package app.ble;

import android.bluetooth.BluetoothAdapter;

public class BleScanner {
	
	private static BleScanner instance;
	private volatile boolean scanning = false;
	
	public static BluetoothAdapter getAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}
	
	public static boolean isAdapterAvailable() {
		return getAdapter() != null;
	}
	
	public static boolean isBluetoothEnabled() {
		return isAdapterAvailable() ? getAdapter().isEnabled() : false;
	}
	
	public static BleScanner getInstance() {
		if (instance == null) {
			instance = new BleScanner();
		}
		return instance;
	}
	
	@SuppressWarnings("deprecation")
	public static void startScan(BluetoothAdapter.LeScanCallback callback) {
		if (isBluetoothEnabled()) {
			// A scan starts only while Bluetooth is on; a stop always clears the scanning flag,
			// since turning Bluetooth off ends the scan too.
			getInstance().scanning = true;
			getAdapter().startLeScan(callback);
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void stopScan(BluetoothAdapter.LeScanCallback callback) {
		getInstance().scanning = false;
		if (isBluetoothEnabled()) {
			getAdapter().stopLeScan(callback);
		}
	}
	
	public static boolean isScanning() {
		return getInstance().scanning;
	}
}
