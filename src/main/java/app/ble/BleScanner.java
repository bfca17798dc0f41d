package app.ble;

import android.bluetooth.BluetoothAdapter;

public class BleScanner {
	
	private static BleScanner instance;
	private boolean scanning = false;
	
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
			// The scanning flag changes only while Bluetooth is on; when it is off, the calls do
			// nothing.
			getInstance().scanning = true;
			getAdapter().startLeScan(callback);
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void stopScan(BluetoothAdapter.LeScanCallback callback) {
		if (isBluetoothEnabled()) {
			getInstance().scanning = false;
			getAdapter().stopLeScan(callback);
		}
	}
	
	public static boolean isScanning() {
		return getInstance().scanning;
	}
}
