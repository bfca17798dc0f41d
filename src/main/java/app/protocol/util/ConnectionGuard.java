package app.protocol.util;

import app.bluetooth.state.BluetoothState;

public class ConnectionGuard {
    // 检查连接是否处于准备状态
    public static boolean isConnectionReady() {
        // Ready only when gattState is not its initial value 21 and the scanner, device and
        // adapter are all set.
        return BluetoothState.gattState != 21
                && BluetoothState.scanner != null
                && BluetoothState.bluetoothDevice != null
                && BluetoothState.bluetoothAdapter != null;
    }

    /**
     * Empty body; messages passed here are discarded.
     */
    public static void logInfo(String message) {
    }

    /**
     * Empty body; messages passed here are discarded.
     */
    public static void logError(String message) {
    }
}
