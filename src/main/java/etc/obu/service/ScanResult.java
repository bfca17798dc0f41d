/*
 * Wraps one scan hit's name, address and rssi so that results can be sorted strongest first and
 * deduplicated by address.
 */
package etc.obu.service;

import android.bluetooth.BluetoothDevice;

public class ScanResult implements Comparable<ScanResult> {
  private String name = null;
  private String address = null;
  private int rssi = 0;

  public ScanResult(BluetoothDevice device, String name, String address, int rssi) {
    this.name = name;
    this.address = address;
    this.rssi = rssi;
  }

  @Override
  public int compareTo(ScanResult other) {
    // The arguments are swapped so that higher rssi sorts first: for -40 and -70, compare(-70,
    // -40) is negative, which puts -40 ahead.
    return Integer.compare(other.getRssi(), this.rssi);
  }

  public String getAddress() {
    return address;
  }

  public void setRssi(int rssi) {
    this.rssi = rssi;
  }

  public String getName() {
    return (name == null) ? "Unknown Device" : name;
  }

  public int getRssi() {
    return rssi;
  }

  @Override
  public boolean equals(Object object) {
    // Equality and hashCode rely only on address, which must be non-null; a BluetoothDevice with
    // the same address also counts as equal.
    if (object instanceof ScanResult) {
      return getAddress().equals(((ScanResult) object).getAddress());
    }
    if (object instanceof BluetoothDevice) {
      return getAddress().equals(((BluetoothDevice) object).getAddress());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return getAddress().hashCode();
  }

  @Override
  public String toString() {
    return getName() + " [" + getAddress() + "] Rssi = " + getRssi();
  }
}
