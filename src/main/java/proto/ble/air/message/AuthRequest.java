package proto.ble.air.message;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * AuthRequest (10001) from the device; the app only checks that it parses.
 */
public class AuthRequest {
    /**
     * Throws InvalidProtocolBufferException on malformed bytes; the parsed fields are thrown away.
     */
    public static AuthRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        AirMessage.parseFields(data);
        return new AuthRequest();
    }
}
