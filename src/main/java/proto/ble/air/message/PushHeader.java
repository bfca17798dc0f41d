package proto.ble.air.message;

import com.google.protobuf.CodedOutputStream;

/**
 * BasePush: the header of a push from the app; it has no fields.
 */
public class PushHeader extends AirMessage {
    /**
     * A single shared instance; it has no fields that could change.
     */
    private static final PushHeader DEFAULT = new PushHeader();

    public static PushHeader getDefaultInstance() {
        return DEFAULT;
    }

    /**
     * Writes nothing, so toByteArray gives an empty array.
     */
    @Override
    void writeTo(CodedOutputStream out) {
    }
}
