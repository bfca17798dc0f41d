/*
 * Converts between hex strings and bytes and decodes hex-encoded GBK text. hexToBytes reads two
 * digits per byte through hexToByte, and hexToText uses it before cutting the bytes at a
 * terminator.
 */
package app.ble;

import java.io.UnsupportedEncodingException;

final public class HexUtils {

	/**
	 * 把十六进制表示的字节转换成实际的字节
	 * @param hex 小写字母也可，如2a
	 */
	public static byte hexToByte(String hex) {
		return (byte)Integer.parseInt(hex, 16);
	}
	
	/**
	 * 将整数转成补零的16进制字符串
	 * @param length  长度，2表示1个字节(8bit)
	 */
	public static String toPaddedHex(int value, int length) {
		String textValue = Integer.toHexString(value).toUpperCase();
		// Pads with leading zeros up to length digits and never cuts longer values. Example: 10
		// with length 4 gives "000A".
		for (int i = 0; i < length && textValue.length() < length; i++) {
			textValue = "0" + textValue;
		}
		return textValue;
	}

	/**
	 * 把16进制表示的十六进制字节按GBK转换成字符串，直到结束符或(byte)0xFF为止
	 * @param until 直到此字节结束
	 * @param type 0=until, 其他=0X00 | 0XFF
	 */
	public static String hexToText(String hex, int until, int type){
		byte[] data = hexToBytes(hex);
		
		int length = 0;
		for (; length < data.length; length++) {
			// With type 0 the text stops at the until byte; any other type stops at 0x00 or 0xFF.
			// Example: "41420043" with type 1 gives "AB".
			if (type == 0 && data[length] == until) {
				break;
			}
			if (type != 0 && (data[length] == 0 || data[length] == (byte) 0xFF)) {
				break;
			}
		}
		String text = "";
		try {
			text = new String(data, 0, length, "GBK");
		} catch (UnsupportedEncodingException e) {
		}
		return text;
	}

	public static byte[] hexToBytes(String hex) {
		int length = hex.length();
		// An odd trailing digit is ignored; a non-hex pair throws NumberFormatException.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < length / 2; i++) {
			data[i] = hexToByte(hex.substring(i * 2, i * 2 + 2));
		}
		return data;
	}

}
