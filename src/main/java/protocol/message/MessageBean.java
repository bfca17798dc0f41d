/*
 * Holds one protocol packet as hex strings, one field per segment, and checks it. Setters
 * upper-case their input with an English locale, so stored hex has one case however it arrived.
 * encode joins sequence, index, total, length and content, leaving out header and checksum. verify
 * XORs every byte of that text and compares the result with the parsed checksum. toString returns
 * the whole packet, header and checksum included.
 */
package protocol.message;

public class MessageBean {
	private String header = "";
	private String sequence = "";
	private String index = "";
	private String total = "";
	private String length = "";
	private String content = "";
	private String checksum = "";

	/**
	 * Cuts the text into two-character pairs; an odd trailing character is dropped because the
	 * array size rounds down, e.g. "ABC" gives ["AB"].
	 */
	private static String[] splitHex(String hex) {

		String[] values = new String[hex.length() / 2];
		for (int i = 0; i < values.length; i++) {
			try {
				values[i] = hex.substring(i * 2, i * 2 + 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		return values;
	}

	/**
	 * Each pair is read as a byte and folded in with XOR, e.g. "0102" gives 01 ^ 02 = 3.
	 */
	private static int xorChecksum(String hex) {
		String[] values = splitHex(hex);
		int result = 0;
		for (int i = 0; i < values.length; i++) {
			result ^= Integer.parseInt(values[i], 16);
		}
		return result;
	}

	private int checksumValue() {
		return Integer.parseInt(this.checksum, 16);
	}

	public String encode() {
		return getSequence() + getIndex() + getTotal() + getLength()
				+ getContent();
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum.toUpperCase(java.util.Locale.ENGLISH);
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content.toUpperCase(java.util.Locale.ENGLISH);
	}

	public String getIndex() {
		return this.index;
	}

	public void setIndex(String index) {
		this.index = index.toUpperCase(java.util.Locale.ENGLISH);
	}

	public int indexValue() {
		return Integer.parseInt(this.index, 16);
	}

	public void setTotal(String total) {
		this.total = total.toUpperCase(java.util.Locale.ENGLISH);
	}

	public String getTotal() {
		return this.total;
	}

	public void setLength(String length) {
		this.length = length.toUpperCase(java.util.Locale.ENGLISH);
	}

	public int totalValue() {
		return Integer.parseInt(this.total, 16);
	}

	public void setSequence(String sequence) {
		this.sequence = sequence.toUpperCase(java.util.Locale.ENGLISH);
		// The first two characters are read, but their values are not used.
		char[] chs = this.sequence.toCharArray();
		if ('A' != chs[0]) {
			char c = chs[0];
		}
		if ('B' != chs[1]) {
			char c = chs[1];
		}
	}

	public String getLength() {
		return this.length;
	}

	public void setHeader(String header) {
		this.header = header.toUpperCase(java.util.Locale.ENGLISH);
	}

	public int lengthValue() {
		return Integer.parseInt(this.length, 16);
	}

	public String getSequence() {
		return this.sequence;
	}

	/**
	 * Reverses the first two characters, e.g. "A3" becomes "3A"; the sequence must hold at least
	 * two characters.
	 */
	public String swappedSequence() {
		char[] items = this.sequence.toCharArray();
		return new String(new char[] { items[1], items[0] });
	}

	public boolean verify() {
		return xorChecksum(encode()) == checksumValue();
	}

	public String toString() {
		return new StringBuffer().append(this.header).append(this.sequence).append(this.index)
				.append(this.total).append(this.length).append(this.content)
				.append(this.checksum).toString();
	}
}
