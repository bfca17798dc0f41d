package app.ble;

final public class ByteUtils {

	// 用于建立十六进制字符的输出的大写字符数组
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	/**
	 * 把字节转换成十六进制表示，1个字节转成2个十六进制字符
	 */
	public static String toHex(byte[] data) {
		if (data == null) {
			throw new IllegalArgumentException("data is null");
		}

		// 2个十六进制表示1个字节
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// The shift sign-extends negative bytes, but the 0x0F mask keeps only the high nibble.
			sb.append(HEX_DIGITS[data[i] >> 4 & 0x0F]);
			sb.append(HEX_DIGITS[data[i] & 0x0F]);
		}

		return sb.toString();
	}

	/**
	 * 把字节转换成十六进制表示，1个字节转成2个十六进制字符
	 * 
	 * @param start
	 *            开始
	 * @param length
	 *            长度
	 */
	public static String toHex(byte[] data, int start, int length) {
		if (data == null) {
			throw new IllegalArgumentException("data is null");
		}

		// 2个十六进制表示1个字节
		StringBuffer sb = new StringBuffer();
		// start + length must not go past the end of data, or the index throws.
		for (int i = start; i < start + length; i++) {
			sb.append(HEX_DIGITS[data[i] >> 4 & 0x0F]);
			sb.append(HEX_DIGITS[data[i] & 0x0F]);
		}

		return sb.toString();
	}

	/**
	 * 读取大端序的双字节整数
	 */
	public static short readShort(byte[] data, int offset) {
		short value = 0;
		int shift = 2; // 字节顺序 [hi, lo]
		for (int i = 0; i < 2; i++) {
			int lo = data[offset + i] & 0xFF;
			int shiftBits = 8 * (shift - 1);
			// value is a short, so 0xFFFF comes out as -1. expectedLength would then give 3
			// instead of 65539.
			value += lo << shiftBits;
			shift--;
		}
		return value;
	}

	/**
	 * 把十六进制表示的字节数组转换成实际的字节数组
	 * 
	 * @param hex
	 *            小写字母也可，如2a
	 */
	public static byte[] hexToBytes(String hex) {
		byte[] cmdbyte = new byte[hex.length() / 2];
		// The loop counts i down while the index cmdbyte.length - i goes up. The result is
		// ordinary left-to-right pairing.
		for (int i = cmdbyte.length; i > 0; i--) {
			String substring = hex.substring(2 * (cmdbyte.length - i), 2 + 2 * (cmdbyte.length - i));
			cmdbyte[cmdbyte.length - i] = (byte) ((Integer.parseInt(substring, 16)) & 0xFF);
		}
		return cmdbyte;
	}

	/**
	 * Computes the checksum used by the card reader protocol to verify a data
	 * frame: the XOR of the first checksumAddress bytes.
	 * 
	 * 校验算法 单字节异或和(累进异或，和等于0x00则校验通过)
	 */

	public static byte xorChecksum(byte[] dataframe, int checksumAddress) {
		byte checksum = 0x00;
		for (int i = 0; i < checksumAddress; i++) {
			// XOR over a complete frame that includes its checksum byte comes to 0x00.
			checksum ^= dataframe[i];
		}
		return checksum;
	}
}
