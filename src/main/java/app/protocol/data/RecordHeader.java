package app.protocol.data;

/**
 * INITIALIZE FOR LOAD reply: balance before the load (cbbBytes), online serial, random, MAC1 and
 * status word; every byte array has a fixed size set at allocation.
 */
public class RecordHeader {
    public byte onlineNumber[] = new byte[2];
    public int  length;
    public byte mac1[] = new byte[4];
    public int  sequence;
    public byte cbbBytes[] = new byte[4];
    public byte status[] = new byte[2];
    public byte random[] = new byte[4];
}
