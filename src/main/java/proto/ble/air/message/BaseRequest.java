package proto.ble.air.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * BaseRequest of a device request, kept as its encoded bytes.
 */
public class BaseRequest extends AirMessage {
    private final ByteString encoded;

    BaseRequest(ByteString encoded) {
        this.encoded = encoded;
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        // No tag or length is added, so toByteArray returns exactly the bytes parsed from the
        // request.
        out.writeRawBytes(encoded);
    }
}
