package app.protocol.data;

/**
 * Select reply: the two-byte status word plus the length and sequence values.
 */
public class ResponseHeader {
    public byte status[] = new byte[2];
    public int  length;
    public int  sequence;
}
