package app.protocol.data;

/**
 * Holds a two-byte checksum plus the length and sequence values.
 */
public class ResponseHeader {
    public byte checksum[] = new byte[2];
    public int  length;
    public int  sequence;
}
