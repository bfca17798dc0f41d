/*
 * Encodes a data push with an optional header, the payload bytes and a data type. The defaults are
 * an empty payload and MANUFACTURER_SERVER.
 */
package proto.ble.air.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * RecvDataPush (30001): 1 header, 2 data, 3 type.
 */
public class DataPush extends AirMessage {
    private PushHeader header;
    private ByteString data = ByteString.EMPTY;
    private DataType type = DataType.MANUFACTURER_SERVER;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        // Field 1 is left out entirely while no header is set. A PushHeader, having no fields,
        // encodes as a zero-length field 1.
        if (header != null) {
            out.writeByteArray(1, header.toByteArray());
        }
        out.writeBytes(2, data);
        // The enum goes out as its number, so MANUFACTURER_SERVER writes 0.
        out.writeEnum(3, type.getNumber());
    }

    public static class Builder {
        private final DataPush message = new DataPush();

        public Builder setHeader(PushHeader header) {
            message.header = header;
            return this;
        }

        public Builder setData(ByteString data) {
            message.data = data;
            return this;
        }

        public Builder setType(DataType type) {
            message.type = type;
            return this;
        }

        public DataPush build() {
            return message;
        }
    }
}
