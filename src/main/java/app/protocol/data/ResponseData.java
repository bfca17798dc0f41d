package app.protocol.data;

/**
 * File 0016 (cardholder) reply; ownerLicenseNumber, ownerName and status are fixed at 32, 20 and 2
 * bytes.
 */
public class ResponseData {
    public byte[] ownerLicenseNumber = new byte[32];
    public byte ownerLicenseType;
    public byte ownerId;
    public byte staffId;
    public int  length;
    public byte[] ownerName = new byte[20];
    public int  sequence;
    public byte[] status = new byte[2];
}
