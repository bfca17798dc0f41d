package app.protocol.data;

/**
 * CREDIT FOR LOAD reply: 2-byte status word and 4-byte TAC.
 */
public class PacketHeader {
    public byte status[] = new byte[2];
    public byte tac[] = new byte[4];
    public int  length;
    public int  sequence;
}
