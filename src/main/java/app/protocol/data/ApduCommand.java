/*
 * Holds one command's class, instruction and P1 bytes, with a 1400-byte payload and its used
 * length.
 */
package app.protocol.data;

public class ApduCommand {
    public byte cla;
    public byte ins;
    public byte p1;
    public byte data[] = new byte[1400];
    public int length;
}
