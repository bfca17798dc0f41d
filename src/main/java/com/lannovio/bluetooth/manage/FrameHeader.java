package com.lannovio.bluetooth.manage;

/**
 * The 8-byte header of an AirSync frame: magic, version, total length, command id and sequence.
 */
public class FrameHeader {
    public byte magic;
    public byte version;
    public int cmdId;
    /**
     * The total length of the frame, not only the length of the body.
     */
    public int length;
    public int seq;
}
