package protocol.message;

import android.text.TextUtils;
import app.bluetooth.CodeHolder;
import app.bluetooth.GattManager;
import app.ble2.DebugLog;
import app.ble2.Logger;
import etc.obu.service.ObuCardSession;
import protocol.error.ProtocolException;

public class MessageBuilder {

	private static String protocolHeader = "24";
	private static int sequence;
	private static int packageIndex;

	public static String currentPack = "00";

	private static int maxPacketSize = 13;
	private static MessageList pendingMessages = new MessageList();
	public static String lastSequence = "";

	/**
	 * Builds the packets for a command. Each field is one byte written as two
	 * hex characters:
	 * 
	 * <pre>
	 *   ┌──────┬──────┬──────┬──────┬──────┬─────────────────────┬──────┐
	 *   │ head │ seq  │ index│ total│length│  content............│ xor  │
	 *   └──────┴──────┴──────┴──────┴──────┴─────────────────────┴──────┘
	 * </pre>
	 * 
	 * Payloads longer than maxPacketSize bytes are split into several packets.
	 * 
	 * @param header
	 * @param content
	 * @return MessageList
	 * @throws Exception
	 */
	public static MessageList buildMessages(String header, String content)
			throws Exception {
		if ((header == null) || (content == null)) {
			throw new ProtocolException("title or content can't be null.");
		}
		if ((header.length() % 2 != 0) || (content.length() % 2 != 0)) {
			throw new ProtocolException("Invalid length of title or content.");
		}

		// The sequence number wraps within 0..7, so it always fits the single hex digit after "A".
		sequence = CodeHolder.getInstance().getCodeNumber() + 1;
		if (sequence > 7) {
			sequence = 0;
		}

		MessageList messages = new MessageList();
		StringBuilder payloadBuilder = new StringBuilder();
		// In test mode, a header other than "0000" gets "F" plus packageIndex inserted after its
		// first byte.
		if (header.equals("0000") || GattManager.testMode == false) {
			payloadBuilder.append(header);
		} else {
			payloadBuilder.append(header.substring(0, 2));
			payloadBuilder.append("F" + packageIndex);
			if (header.length() > 2) {
				payloadBuilder.append(header.substring(2));
			}
		}

		// The content is prefixed by its own byte count in one byte. Content of 256 bytes or more
		// produces three hex digits and shifts every later field.
		if (!TextUtils.isEmpty(content)) {
			payloadBuilder.append(padHex(
					Integer.toHexString(content.length() / 2), 1));
			payloadBuilder.append(content);
		}
		int payloadBytes = payloadBuilder.length() / 2;
		if (payloadBytes > maxPacketSize) {
			// This is a ceiling division, so 27 payload bytes with maxPacketSize 13 give 3 packets
			// of 13, 13 and 1 bytes.
			int packetCount = payloadBytes / maxPacketSize
					+ ((payloadBytes % maxPacketSize > 0) ? 1 : 0);
			for (int index = 0; index < packetCount; index++) {
				MessageBean messageBean = new MessageBean();
				messageBean.setHeader(protocolHeader);
				messageBean.setSequence("A" + sequence);
				messageBean.setIndex(padHex(Integer.toHexString(index), 1));
				messageBean.setTotal(padHex(Integer.toHexString(packetCount), 1));
				// Only the last packet takes the remainder. All earlier packets carry exactly
				// maxPacketSize bytes.
				messageBean.setContent((index + 1 == packetCount) ? payloadBuilder
						.substring(index * maxPacketSize * 2)
						: payloadBuilder.substring(index * maxPacketSize * 2,
								index * maxPacketSize * 2 + maxPacketSize * 2));

				messageBean.setLength(padHex(
						Integer.toHexString(messageBean.getContent().length() / 2), 1));

				messageBean.setChecksum(padHex(
						checksumHex(messageBean.encode()), 1));
				messages.addBean(messageBean);
				// Each packet uses the next sequence value, wrapping 7 back to 0, so consecutive
				// packets differ.
				sequence += 1;
				if (sequence > 7) {
					sequence = 0;
				}
			}
		} else {
			MessageBean messageBean = new MessageBean();
			messageBean.setHeader(protocolHeader);
			messageBean.setSequence("A" + sequence);
			messageBean.setIndex("00");
			// A total of "00" marks a handshake frame. parseMessage handles a total of 0 in the
			// same way when it receives one.
			if ((GattManager.testMode) && (header.startsWith("AA"))) {
				messageBean.setTotal("00");
			} else {
				messageBean.setTotal("01");
			}
			messageBean.setLength(padHex(Integer.toHexString(payloadBytes), 1));
			messageBean.setContent(payloadBuilder.toString());
			messageBean.setChecksum(padHex(checksumHex(messageBean.encode()), 1));
			messages.addBean(messageBean);
			sequence += 1;
			if (sequence > 7) {
				sequence = 0;
			}
		}
		return messages;
	}

	/**
	 * Parse message from string.
	 * 
	 * This method is invoked any time when a message received. This method
	 * wraps the string to MessageBean object and verify contents.
	 * 
	 * @param value
	 * @return - 0 if the message is rejected or a duplicate; 1 if a packet of
	 *         a multi-packet message was stored and more are expected; 2 for a
	 *         handshake reply; 3 for a handshake reply that reset the card
	 *         state; the MessageList once all packets of a multi-packet
	 *         message arrived; the MessageBean for a single-packet message.
	 * @throws Exception
	 */
	public static Object parseMessage(String value) throws Exception {
		MessageBean message = new MessageBean();
		// The shortest frame accepted is 12 hex characters: five header bytes plus the checksum
		// byte.
		if ((!value.startsWith("24")) || (value.length() < 12)) {
			return new Integer(0);
		}
		message.setHeader(value.substring(0, 2));
		message.setSequence(value.substring(2, 4));
		message.setIndex(value.substring(4, 6));
		message.setTotal(value.substring(6, 8));
		message.setLength(value.substring(8, 10));

		// The length byte counts content bytes, so 0x03 gives contentEnd 16. The checksum is
		// always the last two characters, whatever the content length.
		int contentEnd = message.lengthValue() * 2 + 10;
		if ((contentEnd < 10) || (contentEnd > value.length())) {
			return new Integer(0);
		}
		String content = value.substring(10, contentEnd);
		message.setContent(content);
		message.setChecksum(value.substring(value.length() - 2));

		// Handshake replies are taken before checksum verification, and their length byte selects
		// testMode.
		if (message.totalValue() == 0) {
			CodeHolder.getInstance().matchesCode(message.swappedSequence());
			if (message.lengthValue() == 0) {
				GattManager.testMode = false;
			} else {
				GattManager.testMode = true;
			}

			lastSequence = message.getSequence();

			// A nonzero cardState is reset to 0 and 3 is returned. Otherwise the business state is
			// advanced and 2 is returned.
			if (GattManager.cardState != 0) {
				GattManager.cardState = 0;
				ObuCardSession.readStatus = 1;
				GattManager.getInstance().connectRequested = true;
				Logger.logError("MessageBuilder", "收到握手应答了:");
				DebugLog.appendLogToFile("MessageBuilder +收到握手应答了:");

				if (GattManager.getInstance().ready) {
					Logger.logError("MessageBuilder", "进到连接的流程了:");

					GattManager.getInstance().runConnectState(1, 9);
				}
				return new Integer(3);
			}
			GattManager.getInstance().runBusinessState(0, 2);
			return new Integer(2);
		}

		if (!message.verify()) {
			Logger.logDebug("校验不正确:" + message.toString());

			return new Integer(0);
		}

		// When not in test mode, every verified frame is acknowledged with its sequence swapped,
		// before any duplicate check. If the send fails, the error is printed and parsing
		// continues.
		if (!GattManager.testMode) {
			try {

				GattManager.getInstance().sendData(
						hexToBytes("24" + message.swappedSequence()
								+ "000000" + message.swappedSequence()));

			} catch (Exception e) {
				System.err
						.println("disable() msgBean" + message.swappedSequence()
								+ ", " + message.swappedSequence());
				e.printStackTrace();
			}
			// A single frame whose sequence equals lastSequence is treated as a repeat and
			// ignored.
			if (message.totalValue() == 1) {
				if (lastSequence.equals(message.getSequence())) {
					return new Integer(0);
				}
			} else {
				if (message.totalValue() > 1) {
					// Index 0 starts a new multi-packet message, so any partial one is dropped
					// first.
					if (message.indexValue() == 0) {
						pendingMessages.clear();
						lastSequence = "";
					}
					if (lastSequence.equals(message.getSequence())) {
						return new Integer(0);
					}
					lastSequence = message.getSequence();
					pendingMessages.addBean(message);
					// Completion checks only that the last stored index equals total-1, not that
					// every index arrived.
					if (pendingMessages.isComplete()) {
						return pendingMessages;
					}
					GattManager.getInstance().runBusinessState(0, 2);
					return new Integer(1);
				} else {
					return new Integer(0);
				}
			}
		} else {
			if (message.totalValue() == 1) {
				if (lastSequence.equals(message.getSequence())) {
					return new Integer(0);
				}
				lastSequence = message.getSequence();
				pendingMessages.clear();
				return message;
			}
			if (message.totalValue() > 1) {
				// Test mode accepts only the packet index it expects next, so packets out of order
				// are discarded; index 0 always starts a new message.
				if (message.indexValue() != 0 && !currentPack.equals(message.getIndex())) {
					Logger.logError("test", "取数不正确->丢弃:" + message.toString());
					return new Integer(0);
				}
				if (message.indexValue() == 0) {
					pendingMessages.clear();
					lastSequence = "";
				}
				if (lastSequence.equals(message.getSequence())) {
					return new Integer(0);
				}
				lastSequence = message.getSequence();
				pendingMessages.addBean(message);
				if (pendingMessages.isComplete()) {
					GattManager.getInstance().runBusinessState(1, 5);
					currentPack = "00";
					return pendingMessages;
				}
				// The expected index advances by one after each stored packet and resets to "00"
				// on completion.
				currentPack = padHex(Integer.toHexString(message.indexValue() + 1), 1);
				GattManager.getInstance().runBusinessState(0, 4);
				return new Integer(1);
			}

			return new Integer(0);
		}

		// This is reached only outside test mode, for a total of 1 that is not a duplicate.
		lastSequence = message.getSequence();

		pendingMessages.clear();
		return message;
	}

	/**
	 * Left-pads a hex string with zeros to the given number of bytes.
	 * 
	 * @param value
	 * @param byteCount
	 * @return the padded string, or null if value is null
	 */
	private static String padHex(String value, int byteCount) {
		// Pads to exactly byteCount*2 characters. Longer strings are left unchanged, not
		// truncated.
		if (value != null) {
			for (int index = 0; (index < byteCount * 2)
					&& (value.length() < byteCount * 2); index++) {
				value = "0" + value;
			}
		}

		return value;
	}

	/**
	 * The counter only moves in test mode, and it wraps 7 back to 0 like the sequence.
	 */
	public static void incrementPackageIndex() {
		if (GattManager.testMode) {
			packageIndex += 1;
			if (packageIndex > 7) {
				packageIndex = 0;
			}
		}
	}

	public static void clearPending() {
		pendingMessages.clear();
	}

	/**
	 * Convert hex string to byte array.
	 * 
	 * @param value
	 * @return byte[]
	 * @throws NumberFormatException
	 */
	private static byte[] hexToBytes(String value)
			throws NumberFormatException {
		// A trailing odd character is ignored. Non-hex pairs throw NumberFormatException.
		byte[] bs = new byte[value.length() / 2];
		for (int i = 0; i < bs.length; i++) {
			bs[i] = (byte) Integer.parseInt(value.substring(i * 2, i * 2 + 2),
					16);
		}
		return bs;
	}

	/**
	 * Split a hex string into two-character pairs.
	 * 
	 * 
	 * @param hex
	 * @return String[]
	 */
	private static String[] splitHexPairs(String hex) {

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
	 * Generate the XOR checksum of the bytes in a hex string.
	 * 
	 * @param hex
	 * @return the checksum as a hex string
	 */
	private static String checksumHex(String hex) {
		String[] values = splitHexPairs(hex);
		int result = 0;
		for (int i = 0; i < values.length; i++) {
			result ^= Integer.parseInt(values[i], 16);
		}

		return Integer.toHexString(result);
	}
}
