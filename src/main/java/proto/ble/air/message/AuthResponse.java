/*
 * Builds the AuthResponse. The builder fills one instance and build returns that same instance, so
 * setter calls made after build still change the message.
 */
package proto.ble.air.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * AuthResponse (20001): 1 base response, 2 AES session key.
 */
public class AuthResponse extends AirMessage {
    private BaseResponse baseResponse = new BaseResponse();
    private ByteString data = ByteString.EMPTY;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        // The base response is encoded on its own and embedded as length-delimited field 1, which
        // is the nested-message wire form.
        out.writeByteArray(1, baseResponse.toByteArray());
        out.writeBytes(2, data);
    }

    public static class Builder {
        private final AuthResponse message = new AuthResponse();

        public Builder setData(ByteString data) {
            message.data = data;
            return this;
        }

        public Builder setBaseResponse(BaseResponse.Builder baseResponse) {
            message.baseResponse = baseResponse.build();
            return this;
        }

        public AuthResponse build() {
            return message;
        }
    }
}
