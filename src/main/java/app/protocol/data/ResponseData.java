package app.protocol.data;

/**
 * Response holder; signedData, plateNumber and reserved are fixed at 32, 20 and 2 bytes.
 */
public class ResponseData {
    public byte[] signedData = new byte[32];
    public byte status;
    public byte cmd;
    public byte subCmd;
    public int  length;
    public byte[] plateNumber = new byte[20];
    public int  sequence;
    public byte[] reserved = new byte[2];
}
