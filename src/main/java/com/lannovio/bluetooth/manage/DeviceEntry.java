package com.lannovio.bluetooth.manage;

/**
 * Plain data holder with public fields.
 */
public class DeviceEntry {
    public byte kind;
    public byte flag;
    public int offset;
    public int count;
    public int length;
}
