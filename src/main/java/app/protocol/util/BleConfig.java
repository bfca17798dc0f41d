package app.protocol.util;

/**
 * Settings of the WJ reader link. The mode picks the packet format (0: 0x50 packets, 1 and 2: 0x33
 * packets in the FE 01 push wrapper, 3: raw reassembly and broadcast); the device type (init byte,
 * channel and sub-channel) follows the mode.
 */
public class BleConfig {
    /**
     * This class has no setter, so mode stays 1 and getDeviceType also returns 1.
     */
    private static int mode = 1;
    // data bytes per packet; also the width of the receive rows
    private static int frameSize = 32;
    // false: commands are re-packed as count/len/data before they are sent
    private static boolean tpduEncoded = false;
    // the channel body starts with 80 and its length
    private static boolean lengthPrefix = true;

    public static int getMode() {
        return mode;
    }

    /**
     * This returns the same value as getMode.
     */
    public static int getDeviceType() {
        return mode;
    }

    public static int getFrameSize() {
        return frameSize;
    }

    /**
     * The buffer size is the frame size, 32.
     */
    public static int getBufferSize() {
        return frameSize;
    }

    public static boolean isTpduEncoded() {
        return tpduEncoded;
    }

    public static boolean useLengthPrefix() {
        return lengthPrefix;
    }
}
