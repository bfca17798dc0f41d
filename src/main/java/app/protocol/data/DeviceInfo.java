/*
 * Records a device's name, address and rssi, with an address getter and a toString that prints all
 * three; BluetoothState.deviceList holds these.
 */
package app.protocol.data;

public class DeviceInfo {
    public String getAddress() {
        return this.address;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        // rssi prints 0 when never set; unset strings print as null.
        return "Device [DeviceName=" + this.deviceName + ", " +
                "Address=" + this.address + ", Rssi=" +
                this.rssi + "]";
    }

    public String deviceName;

    public String address;

    public int rssi;
}
