/*
 * Static, stateless helpers that turn bytes into text: lowercase hex, separated hex for a range,
 * GB2312 strings for a slice, and a big-endian int as decimal. They also cut data at a 0x00 or
 * 0xFF terminator.
 */
package app.protocol.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ByteStringUtil {
    static {
        // 分配后不保留引用
        ByteBuffer.allocate(8);
    }

    /**
     * byte等数据转换成16进制字符串
     */
    public static String byteToHex(byte b) {
        // Negatives are raised by 256, so -1 gives "ff"; values below 16 get a leading zero, so 10
        // gives "0a".
        String result = "";
        int n = b;  // 将byte转换成int(扩展符号位)
        if (n < 0)  // 通过位计算避免符号位的问题
            n = 256 + n;
        else if (n < 16)
            result += "0";
        result += Integer.toString(n, 0x10);
        return result;
    }

    public static String bytesToHex(byte[] bs, int ln) {
        String result = "";
        // Reads only the first ln bytes, in the same lowercase scheme; {0x0A, (byte)0xFF} with ln
        // 2 gives "0aff".
        for (int i = 0; i < ln; i++) {
            int n = bs[i];  // 将byte转换成int(扩展符号位)
            if (n < 0)  // 通过位计算避免符号位的问题
                n = 256 + n;
            else if (n < 16)
                result += "0";
            result += Integer.toString(n, 0x10);
        }
        return result;
    }

    /**
     * 获取GB2312的包含某一段字节的字符串，指明起止位
     */
    public static String decodeGb2312Range(byte[] buffer, int len, int start, int end) {
        // len is ignored; bytes from start up to end, exclusive, are decoded, and end below start
        // throws NegativeArraySizeException.
        int length = end - start;
        byte[] tempBuf = new byte[length];
        String result = "";
        for (int i = 0; i < length; i++) {
            tempBuf[i] = buffer[start + i];
        }
        try {
            result = new String(tempBuf, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取某一段字节的byte字符串显示效果，以某个字符分割，指明起止位
     */
    public static String bytesToHexWithSeparator(byte[] buffer, int len, int start, int end, String splitChar) {
        String result = "";
        // Bad bounds return "" instead of throwing; bytes 01 02 03, start 0, end 3, splitChar ":"
        // give "01:02:03".
        if (start < 0 || end < 0 || len < 0 || start > end || start > len || end > len)
            return "";
        for (int i = start; i < end; i++) {
            if (i != start) result += splitChar;
            result += byteToHex(buffer[i]);
        }
        return result;
    }

    /**
     * 去掉多余的无效数据，包括0x00 0xFF，然后取有效数据
     */
    public static byte[] trimAtTerminator(byte[] data) {
        int length = 0;
        byte[] result = null;
        for (int i = 0; i < data.length; i++) {
            // Cuts at the first 0x00 or 0xFF; returns null if that byte is at index 0. If
            // neither byte occurs, all of data is valid and is returned as it is.
            if (data[i] == (byte) 0xff || data[i] == (byte) 0x00 || data[i] == (byte) 0xff) {
                length = i;
                if (length <= 0) {
                    return null;
                }
                result = new byte[length];
                System.arraycopy(data, 0, result, 0, length);
                return result;
            }
        }
        // This is the same array object, not a copy, and an empty input comes back as itself
        // rather than null.
        return data;
    }

    /**
     * 解析大端字节为 4 字节长度
     */
    public static String readBigEndianInt(byte[] bytes, int start) {
        // Masking with 0xFF stops sign extension; 00 00 01 2C gives "300", while FF FF FF FF gives
        // "-1".
        int value = ((bytes[start]     & 0xFF) << 24)
                | ((bytes[start + 1] & 0xFF) << 16)
                | ((bytes[start + 2] & 0xFF) << 8)
                | (bytes[start + 3] & 0xFF);
        //  返回int值的字符串
        return value+"";
    }

    /**
     * 获取GB2312的包含某一段字节的字符串，指明起止位（去掉末尾4字节）
     */
    public static String decodeGb2312Body(byte[] buffer, int len, int start, int end) {
        // Drops the last four bytes of the range, so start 0, end 10 decodes bytes 0 to 5; a range
        // shorter than 4 throws NegativeArraySizeException.
        int length = (end - start) - 4;
        byte[] tempBuf = new byte[length];
        String result = "";
        for (int i = 0; i < length; i++) {
            tempBuf[i] = buffer[start + i];
        }
        try {
            result = new String(tempBuf, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
