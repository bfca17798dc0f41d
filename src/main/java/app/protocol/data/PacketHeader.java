package app.protocol.data;

/**
 * Packet header with a 2-byte type and a 4-byte cardId.
 */
public class PacketHeader {
    public byte type[] = new byte[2];
    public byte cardId[] = new byte[4];
    public int  length;
    public int  sequence;
}
