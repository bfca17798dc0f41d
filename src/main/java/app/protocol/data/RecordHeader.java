package app.protocol.data;

/**
 * Record header; every byte array has a fixed size set at allocation.
 */
public class RecordHeader {
    public byte checksum[] = new byte[2];
    public int  length;
    public byte stationId[] = new byte[4];
    public int  sequence;
    public byte time[] = new byte[4];
    public byte type[] = new byte[2];
    public byte cardId[] = new byte[4];
}
