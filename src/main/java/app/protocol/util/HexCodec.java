/*
 * Converts between bytes and uppercase hex text: one int's low byte, a whole byte array, and a hex
 * string back to bytes. Its letters are uppercase, while ByteStringUtil writes lowercase.
 */
package app.protocol.util;

public class HexCodec {
    static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 将十进制转换成十六进制数
     */
    public static String intToHex(int value) {
        // The byte cast keeps only the low 8 bits, so 255, 511 and -1 all give "FF"; the result is
        // always two characters.
        byte[] data = new byte[1];
        data[0] = (byte) value;
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < data.length; i++) {
            stringBuilder.append(HEX_CHARS[(data[i] >> 4) & 0x0F]);
            stringBuilder.append(HEX_CHARS[data[i] & 0x0F]);
        }
        return stringBuilder.toString();
    }

    /**
     * byte数组转换为十六进制数
     */
    public static String bytesToHex(byte[] data) {
        String hexStr = "";
        for (int i = 0; i < data.length; i++) {
            // The 0x0F mask clears the sign bits that the shift drags in for negative bytes, so
            // (byte)0xAB gives "AB".
            hexStr += HEX_CHARS[(data[i] >> 4) & 0x0F];
            hexStr += HEX_CHARS[data[i] & 0x0F];
        }
        return hexStr;
    }

    /**
     * 将十六进制字符转换为对应的十进制数
     */
    private static byte hexCharToByte(char hexChar) {
        switch (hexChar) {
            case 'a':
            case 'A':
                return 10;
            case 'b':
            case 'B':
                return 11;
            case 'c':
            case 'C':
                return 12;
            case 'd':
            case 'D':
                return 13;
            case 'e':
            case 'E':
                return 14;
            case 'f':
            case 'F':
                return 15;
            case '0':
                return 0;
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            default:
                // hexToBytes uses this -1 as it is, so "G1" gives 16 * -1 + 1 = -15.
                return -1;
        }
    }

    /**
     * 将十六进制字符串转换为byte数组
     */
    public static byte[] hexToBytes(String hexString) {
        char[] chars = hexString.toCharArray();
        // "1A" gives {26}, from 16 * 1 + 10; an odd-length string reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        byte[] data = new byte[chars.length / 2];
        for (int i = 0, j = 0; i < chars.length; i += 2, j++) {
            data[j] = (byte) (16 * hexCharToByte(chars[i]) + hexCharToByte(chars[i + 1]));
        }
        return data;
    }
}
