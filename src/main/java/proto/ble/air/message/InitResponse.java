/*
 * Encodes an InitResponse: a nested base response, two user id halves and a challenge answer. Each
 * value is zero unless set. As with the other builders, build hands out the very instance it
 * filled.
 */
package proto.ble.air.message;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * InitResponse (20003): 1 base response, 2 user id high, 3 user id low, 4 challenge answer.
 */
public class InitResponse extends AirMessage {
    private BaseResponse baseResponse = new BaseResponse();
    private int userIdHigh;
    private int userIdLow;
    private int challengeAnswer;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        out.writeByteArray(1, baseResponse.toByteArray());
        // writeUInt32 treats each int as unsigned, so -1 goes out as 4294967295 in five varint
        // bytes.
        out.writeUInt32(2, userIdHigh);
        out.writeUInt32(3, userIdLow);
        out.writeUInt32(4, challengeAnswer);
    }

    public static class Builder {
        private final InitResponse message = new InitResponse();

        public Builder setBaseResponse(BaseResponse.Builder baseResponse) {
            message.baseResponse = baseResponse.build();
            return this;
        }

        public Builder setUserIdHigh(int value) {
            message.userIdHigh = value;
            return this;
        }

        public Builder setUserIdLow(int value) {
            message.userIdLow = value;
            return this;
        }

        public Builder setChallengeAnswer(int value) {
            message.challengeAnswer = value;
            return this;
        }

        public InitResponse build() {
            return message;
        }
    }
}
