/*
 * Holds an error code and message, defaulting to 0 and empty. build is package-private, so callers
 * outside this package pass the Builder itself to the response builders.
 */
package proto.ble.air.message;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * BaseResponse: 1 error code, 2 error message.
 */
public class BaseResponse extends AirMessage {
    private int errCode;
    private String errMsg = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        // writeInt32 emits a negative code as a ten-byte varint.
        out.writeInt32(1, errCode);
        out.writeString(2, errMsg);
    }

    public static class Builder {
        private final BaseResponse message = new BaseResponse();

        public Builder setErrCode(int errCode) {
            message.errCode = errCode;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            message.errMsg = errMsg;
            return this;
        }

        BaseResponse build() {
            return message;
        }
    }
}
