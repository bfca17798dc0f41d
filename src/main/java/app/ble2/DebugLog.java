package app.ble2;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import protocol.flags.ProtocolFlags;

public final class DebugLog {

    private final static char[] HEX_CHARS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A','B','C','D','E','F'};              /*16进制字符*/


    /**
     * 把16进制字符串转为一个字节byte
     *
     * @param hex 十六进制值
     * @return byte
     */
    public static byte hexToByte(String hex) {
        // The value is parsed as an int and then narrowed to a byte, so "FF" becomes 255 and then
        // -1. Non-hex text throws NumberFormatException.
        return (byte) Integer.parseInt(hex, 16);
    }

    /**
     * 把一个整数转成十六进制计数形式
     * 如(9, 2),"09"
     * 如(10, 2),"0A"
     *
     * @param value
     * @param length
     * @return
     */
    public static String intToHexPadded(int value, int length) {
        // Negative input gives eight digits, for example -1 gives "FFFFFFFF". Strings longer than
        // length are returned unchanged and never cut.
        String str = Integer.toHexString(value).toUpperCase();     // 先转16进制再大写
        int i = 0;
        while (i < length && str.length() < length) {
            str = "0" + str;
            i++;
        }
        return str;
    }

    /**
     * 把一个十六进制字符串进行高位补0操作
     * 补足到 byteCount 个字节（byteCount * 2 个字符），不够补0
     *
     * @param hex
     * @param byteCount
     * @return
     */
    public static String padHexString(String hex, int byteCount) {
        if (hex == null) {
            return hex;
        }
        int i = 0;
        // The result is padded to byteCount*2 characters, so ("A", 2) gives "000A". Longer strings
        // are returned unchanged.
        while (i < byteCount * 2) {
            if (hex.length() < byteCount * 2) {
                hex = "0" + hex;
            }
            i++;
        }
        return hex;
    }

    /**
     * 把十六进制转换成GBK编码的字符串
     *
     */
    public static String decodeGbkString(String hexString, int flag, int length) {
        // length only selects the mode and is never used as a count. With 0, decoding stops at the
        // first byte equal to flag. Otherwise it stops at 0x00 or 0xFF. Bytes are signed, so a
        // flag of 0xFF must be passed as -1.
        byte[] data = hexToBytes(hexString);
        int i = 0;
        while (i < data.length) {
            if(length == 0) {
                if (data[i] == flag) {
                    break;
                }
            }else{
                if ((data[i] == 0) || (data[i] == -1)) {
                    break;
                }
            }
            i++;
        }
        String result = "";
        try {
            // If GBK is unavailable, an empty string is returned.
            result = new String(data, 0, i, "GBK");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }
    /**
     * 把字节数组转换成十六进制字符串
     * bytesToHexString(new byte[] { 0x01, 0x02,0x03 }) = "010203"
     *
     * @param bArray
     * @return String
     */
    public static String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp = "";
        for (int i = 0; i < bArray.length; i++) {
            try {
                // Masking with 0xFF gives 0..255, so a negative byte becomes two digits. For
                // example, (byte)0xAB gives "ab", which is upper-cased below.
                sTemp = Integer.toHexString(0xFF & bArray[i]);
            } catch (Exception e) {
                System.err.println("bytesToHexString() bArray[" + i
                        + "]=" + bArray[i]);
                e.printStackTrace();
            }
            // Single-digit values get a leading zero, so 0x05 gives "05" and the output stays 2
            // characters per byte.
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 把字节数组的指定区间转换为十六进制字符串
     *
     */
    public static String bytesToHexRange(byte[] data, int start, int length) {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("");
        for (int i = 0; i < length; i++) {
            // start is the start offset and length the number of bytes. A range past the
            // array end throws ArrayIndexOutOfBoundsException.
            stringbuilder.append(String.valueOf(HEX_CHARS[(data[(start + i)] & 0xF0) >>> 4]));
            stringbuilder.append(String.valueOf(HEX_CHARS[(data[(start + i)] & 0xF)]));
        }
        return stringbuilder.toString();
    }

    /**
     * 把十六进制字符串转换成字节数组表示
     *
     * @param hexString
     * @return byte[]
     */
    public static byte[] hexToBytes(String hexString) {
        int sourceLen = hexString.length();
        // An odd trailing character is dropped, so "ABC" gives {0xAB}.
        byte[] result = new byte[hexString.length() / 2];
        for (int i = 0; i < sourceLen / 2; ++i)
        {
            String item = hexString.substring(2 * i, 2 * i + 2);
            result[i] = hexToByte(item);
        }
        return result;
    }

    /**
     * 把十六进制字符串转换成字节数组表示
     *
     * @param hex 十六进制字符串
     * @return "010203" -> byte[]{ 0x01, 0x02,0x03 }
     * @throws NumberFormatException
     */
    public static byte[] parseHexBytes(String hex) throws NumberFormatException {
        int len = hex.length() / 2;
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = ((byte) parseHexInt(hex.substring(i * 2, i * 2 + 2)));
        }
        return data;
    }

    /**
     * 十六进制字符串转换成整数
     *
     * @param hex 十六进制字符串
     * @return 十进制int值
     */
    public static int parseHexInt(String hex) {
        return Integer.valueOf(hex, 16).intValue();
    }

    /**
     * 日志开关打开时，将带时间戳的日志追加写入外部存储的 ble_log.txt
     *
     * @param values 日志内容
     * @return 固定返回0
     */
    public static int appendLogToFile(String values) {
        // When verbose is off nothing is written and 0 is returned.
        if(ProtocolFlags.verbose)
        {
            int result = 0;
            Date date = new Date();          //创建Date对象获取当前时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            String dateStr = format.format(date);
            String str = Environment.getExternalStorageDirectory().getAbsolutePath(); //取得SDcard的位置
            // The file is opened in append mode, and it is opened and closed on every call.
            try (FileWriter fwriter = new FileWriter(str + "/ble_log.txt", true)) {
                fwriter.write(dateStr + "  " + values + "\r\n");
                fwriter.flush();

            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return result;
        }else{
            return 0;	// 什么都不执行
        }
    }
}
