package com.ixmelia.blereader.service;

import android.bluetooth.BluetoothDevice;

/**
 * One BLE scan hit; identity is the address, ordering is by signal strength.
 */
public class FoundDevice implements Comparable<FoundDevice>
{

    private String deviceName = null; // device name
    private String address  = null; // MAC address
    private int rssi = 0; // signal strength


    /**
     * @param device     unused
     * @param deviceName device name
     * @param address    MAC address
     * @param rssi       signal strength
     */
    public FoundDevice(BluetoothDevice device, String deviceName, String address, int rssi)
    {
        this.deviceName = deviceName;
        this.address = address;
        this.rssi = rssi;
    }

    // strongest signal first
    public int compareTo(FoundDevice o) {

        // Operands are reversed so a higher RSSI sorts first, e.g. -40 before -70.
        return Integer.valueOf(o.getRssi()).compareTo(rssi);
    }

    public String getAddress()
    {
        return address;
    }

    /** Device name, or "Unknown Device" when none is known. */
    public String getName()
    {
        // A null name falls back to a fixed label so toString and lists never show null.
        if(this.deviceName == null)
            return "Unknown Device";
        return deviceName;
    }

    /** Signal strength. */
    public int getRssi()
    {
        return rssi;
    }

    /**
     * Equal by address only, so the same device seen twice with different RSSI counts once;
     * hashCode is not overridden, so hash-based collections will not honour this.
     */
    public boolean equals(Object obj)
    {
        // A null address here throws NullPointerException rather than returning false.
        if(obj instanceof FoundDevice)
            return this.getAddress().equals(((FoundDevice) obj).getAddress());
        else if(obj instanceof BluetoothDevice)
            return this.getAddress().equals(((BluetoothDevice) obj).getAddress());
        else
            return false;
    }

    public String toString()
    {
        return this.getName() + " [" + this.getAddress() + "] Rssi = " + this.getRssi();
    }
}
