/*
 * Holds a two-byte status word with its length and sequence ints.
 */
package app.protocol.data;

public class StatusHeader {
    public byte status[] = new byte[2];
    public int  length;
    public int  sequence;
}
