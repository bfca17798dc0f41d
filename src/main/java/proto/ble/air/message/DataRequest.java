/*
 * parseFrom keeps the parsed field map, and each getter looks up its field on demand. A missing
 * field yields empty bytes.
 */
package proto.ble.air.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Map;

/**
 * SendDataRequest (10002) from the device: 1 base request, 2 data, 3 type.
 */
public class DataRequest {
    private final Map<Integer, Object> fields;

    private DataRequest(Map<Integer, Object> fields) {
        this.fields = fields;
    }

    public static DataRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return new DataRequest(AirMessage.parseFields(data));
    }

    public boolean hasRequest() {
        // A varint stored under number 1 does not count as present.
        return fields.get(1) instanceof ByteString;
    }

    public BaseRequest getRequest() {
        return new BaseRequest(AirMessage.bytesField(fields, 1));
    }

    public ByteString getData() {
        return AirMessage.bytesField(fields, 2);
    }
}
