/*
 * Shared base of hand-written protobuf messages. Subclasses encode their fields in writeTo, and
 * toByteArray runs that into a buffer and trims it to the bytes written. parseFields goes the
 * other way for incoming messages: it collects varint and length-delimited fields into a map that
 * the typed readers query.
 */
package proto.ble.air.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Common part of the AirSync (mmBp) messages: protobuf wire encoding through the protobuf runtime.
 */
abstract class AirMessage {
    abstract void writeTo(CodedOutputStream out) throws IOException;

    public byte[] toByteArray() {
        try {
            // The buffer is fixed at 1024 bytes. A larger encoding makes writeTo throw, which
            // surfaces as IllegalStateException.
            byte[] buf = new byte[1024];
            CodedOutputStream out = CodedOutputStream.newInstance(buf);
            writeTo(out);
            byte[] result = new byte[out.getTotalBytesWritten()];
            System.arraycopy(buf, 0, result, 0, result.length);
            return result;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getSerializedSize() {
        return toByteArray().length;
    }

    /**
     * Field number to value (Long for varints, ByteString for length-delimited fields).
     */
    static Map<Integer, Object> parseFields(byte[] data) throws InvalidProtocolBufferException {
        Map<Integer, Object> fields = new HashMap<Integer, Object>();
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                // The low three bits of a tag are the wire type and the rest is the field number;
                // tag 0x12 is field 2, type 2.
                int type = tag & 7;
                if (type == 0) {
                    fields.put(tag >>> 3, in.readInt64());
                } else if (type == 2) {
                    fields.put(tag >>> 3, in.readBytes());
                } else if (!in.skipField(tag)) {
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
        return fields;
    }

    static ByteString bytesField(Map<Integer, Object> fields, int number) {
        Object v = fields.get(number);
        return v instanceof ByteString ? (ByteString) v : ByteString.EMPTY;
    }
}
