package proto.ble.air.message;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * InitRequest (10003) from the device; the app only checks that it parses.
 */
public class InitRequest {
    /**
     * Throws InvalidProtocolBufferException on malformed bytes; the parsed fields are thrown away.
     */
    public static InitRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        AirMessage.parseFields(data);
        return new InitRequest();
    }
}
