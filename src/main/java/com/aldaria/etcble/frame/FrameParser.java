/*
 * Parses the payload of the latest received frame, held in the shared ProtocolState.frame, into
 * the matching header object in ProtocolState and, for card and owner data, into a caller-supplied
 * bean. Every method reads a sequence byte at data[0] and a body length at data[1], then takes the
 * two status bytes that end the body, at data[length] and data[length+1]. Only when the status is
 * 0x90 0x00 does it read the fixed fields that follow. Each call overwrites its header object's
 * fields, so callers must read them before the next parse that uses the same object. All methods
 * signal failure through negative return codes rather than exceptions.
 */
package com.aldaria.etcble.frame;

import app.bluetooth.state.ProtocolState;
import app.protocol.data.ApduFrame;
import app.protocol.data.CardInformation;
import app.protocol.data.CardOwner;
import app.protocol.data.PacketHeader;
import app.protocol.data.RecordHeader;
import app.protocol.data.ResponseData;
import app.protocol.data.ResponseHeader;
import app.protocol.data.StatusHeader;
import app.protocol.util.ByteStringUtil;
import app.protocol.util.ConnectionGuard;
import app.protocol.util.HexCodec;

import java.io.UnsupportedEncodingException;

/**
 * Stateless: every method is static and works only on ProtocolState and its arguments.
 */
public class FrameParser {
	public FrameParser() {
	}

	// true when the first 'end' bytes of the received frame are available
	private static boolean withinFrame(int end) {
		// Checks both the received length and the buffer capacity, so a length larger than the
		// array still fails instead of throwing.
		return end <= ProtocolState.frame.length && end <= ProtocolState.frame.data.length;
	}

	// The last two payload bytes hold the status word; 0x90 0x00 (-112, 0) means success.
	public static int verifyAck() {
		if (ProtocolState.frame.length < 2)
			return -1;

		// Java bytes are signed, so a length byte of 0x80 or above reads as negative and is
		// rejected by the check below.
		ProtocolState.responseHeader.sequence = ProtocolState.frame.data[0];
		ProtocolState.responseHeader.length = ProtocolState.frame.data[1];

		// A body needs at least its two status bytes; for a body length of 4, the frame spans
		// data[0..5] and the status sits at data[4] and data[5].
		if (ProtocolState.responseHeader.length < 2)
			return -1;

		if (!withinFrame(ProtocolState.responseHeader.length + 2))
			return -1;

		// The index (length + 2) - 2 reduces to length, so the status word is the last two bytes
		// of the declared body.
		ProtocolState.responseHeader.status[0] = ProtocolState.frame.data[(ProtocolState.responseHeader.length + 2) - 2];
		ProtocolState.responseHeader.status[1] = ProtocolState.frame.data[(ProtocolState.responseHeader.length + 2) - 1];

		if (ProtocolState.responseHeader.status[0] == -112
				&& ProtocolState.responseHeader.status[1] == 0)
			return 0;
		else
			return -1;
	}

	/**
	 * Same checks as verifyAck, but it stores the fields in statusHeader instead of
	 * responseHeader.
	 */
	public static int verifyFrame() {
		if (ProtocolState.frame.length < 2)
			return -1;

		ProtocolState.statusHeader.sequence = ProtocolState.frame.data[0];
		ProtocolState.statusHeader.length = ProtocolState.frame.data[1];

		if (ProtocolState.statusHeader.length < 2)
			return -1;

		if (!withinFrame(ProtocolState.statusHeader.length + 2))
			return -1;

		ProtocolState.statusHeader.status[0] = ProtocolState.frame.data[(ProtocolState.statusHeader.length + 2) - 2];
		ProtocolState.statusHeader.status[1] = ProtocolState.frame.data[(ProtocolState.statusHeader.length + 2) - 1];

		if (ProtocolState.statusHeader.status[0] == -112
				&& ProtocolState.statusHeader.status[1] == 0)
			return 0;
		else
			return -1;
	}

	public static int parseConfigBlock() {
		int index = 2;
		int i = 0;
		if (ProtocolState.frame.length < 2)
			return -1;

		// Both header checks must pass before the 16-byte bounds check, so a frame with a failing
		// status returns -1 without reading the fields.
		ProtocolState.recordHeader.sequence = ProtocolState.frame.data[0];
		ProtocolState.recordHeader.length = ProtocolState.frame.data[1];

		if (ProtocolState.recordHeader.length < 2)
			return -1;

		if (!withinFrame(ProtocolState.recordHeader.length + 2))
			return -1;

		ProtocolState.recordHeader.status[0] = ProtocolState.frame.data[(ProtocolState.recordHeader.length + 2) - 2];
		ProtocolState.recordHeader.status[1] = ProtocolState.frame.data[(ProtocolState.recordHeader.length + 2) - 1];

		if (ProtocolState.recordHeader.status[0] != -112
				|| ProtocolState.recordHeader.status[1] != 0)
			return -1;

		// Covers the 16 bytes read from index 2: 4 balance, 2 online serial, 2 skipped, 4 random
		// and 4 MAC1.
		if (!withinFrame(index + 16))
			return -1;

		for (i = 0; i < 4; i++, index++)
			ProtocolState.recordHeader.cbbBytes[i] = ProtocolState.frame.data[index];

		ProtocolState.recordHeader.onlineNumber[0] = ProtocolState.frame.data[index++];
		ProtocolState.recordHeader.onlineNumber[1] = ProtocolState.frame.data[index++];
		// two bytes are skipped here
		index += 2;

		for (i = 0; i < 4; i++, index++)
			ProtocolState.recordHeader.random[i] = ProtocolState.frame.data[index];

		for (i = 0; i < 4; i++, index++)
			ProtocolState.recordHeader.mac1[i] = ProtocolState.frame.data[index];

		return 0;
	}

	/**
	 * The frame layout matches parseConfigBlock, but the fields go into packetHeader.
	 */
	public static int parseKeyBlock() {
		int index = 2;
		int i = 0;
		if (ProtocolState.frame.length < 2)
			return -1;

		ProtocolState.packetHeader.sequence = ProtocolState.frame.data[0];
		ProtocolState.packetHeader.length = ProtocolState.frame.data[1];

		if (ProtocolState.packetHeader.length < 2)
			return -1;

		if (!withinFrame(ProtocolState.packetHeader.length + 2))
			return -1;

		ProtocolState.packetHeader.status[0] = ProtocolState.frame.data[(ProtocolState.packetHeader.length + 2) - 2];
		ProtocolState.packetHeader.status[1] = ProtocolState.frame.data[(ProtocolState.packetHeader.length + 2) - 1];

		if (ProtocolState.packetHeader.status[0] != -112
				|| ProtocolState.packetHeader.status[1] != 0)
			return -1;

		// Only the four TAC bytes after the header are read; the rest of the declared body is
		// ignored.
		if (!withinFrame(index + 4))
			return -1;

		for (i = 0; i < 4; i++, index++)
			ProtocolState.packetHeader.tac[i] = ProtocolState.frame.data[index];

		return 0;
	}

	/**
	 * Return codes: 0 success, -1 outer status mismatch, -2 body shorter than 2, -3 inner status
	 * mismatch, -4 balanceLength under 2, -5 frame too short at any stage.
	 */
	public static int parseStatusReport(CardInformation card) {
		int index = 2;
		int i = 0;
		if (ProtocolState.frame.length < 2)
			return -5;

		// For this frame the first two bytes are stored as totalLength and dataLength rather than
		// sequence and length.
		ProtocolState.apduFrame.totalLength = ProtocolState.frame.data[0];
		ProtocolState.apduFrame.dataLength = ProtocolState.frame.data[1];

		if (ProtocolState.apduFrame.dataLength < 2)
			return -2;

		if (!withinFrame(ProtocolState.apduFrame.dataLength + 2))
			return -5;

		ProtocolState.apduFrame.statusWord[0] = ProtocolState.frame.data[(ProtocolState.apduFrame.dataLength + 2) - 2];
		ProtocolState.apduFrame.statusWord[1] = ProtocolState.frame.data[(ProtocolState.apduFrame.dataLength + 2) - 1];

		if (ProtocolState.apduFrame.statusWord[0] == -112 && ProtocolState.apduFrame.statusWord[1] == 0) {
			// 47 bytes from index 2 cover 8 provider, 1 type, 1 version, 10 id, 4 signed date, 4
			// expiry, 12 plate, 3 flag/color/status, 2 skipped and 2 balance index/length, ending
			// at data[48].
			if (!withinFrame(index + 47))
				return -5;

			for (i = 0; i < 8; i++, index++)
				ProtocolState.apduFrame.provider[i] = ProtocolState.frame.data[index];
			ProtocolState.apduFrame.cardType = ProtocolState.frame.data[index++];
			ProtocolState.apduFrame.cardVersion = ProtocolState.frame.data[index++];

			for (i = 0; i < 10; i++, index++)
				ProtocolState.apduFrame.cardId[i] = ProtocolState.frame.data[index];

			for (i = 0; i < 4; i++, index++)
				ProtocolState.apduFrame.signedDate[i] = ProtocolState.frame.data[index];

			for (i = 0; i < 4; i++, index++)
				ProtocolState.apduFrame.time[i] = ProtocolState.frame.data[index];

			for (i = 0; i < 12; i++, index++)
				ProtocolState.apduFrame.plateNumber[i] = ProtocolState.frame.data[index];

			ProtocolState.apduFrame.flag = ProtocolState.frame.data[index++];
			ProtocolState.apduFrame.plateColor = ProtocolState.frame.data[index++];
			ProtocolState.apduFrame.status = ProtocolState.frame.data[index++];

			// older versions carry one field less, so the values shift
			if (ProtocolState.apduFrame.cardVersion < 0x40)
			{
				// The comparison is signed, so versions 0x80 and above also take this older-layout
				// branch.
				ProtocolState.apduFrame.plateColor = ProtocolState.apduFrame.status;
				ProtocolState.apduFrame.status = 0;
			}
			// Two bytes are skipped, leaving index at 47 for balanceIndex and then 48 for
			// balanceLength.
			index++;
			index++;

			ProtocolState.apduFrame.balanceIndex = ProtocolState.frame.data[index++];
			ProtocolState.apduFrame.balanceLength = ProtocolState.frame.data[index++];

			// balanceLength counts the trailing block including its own two status bytes, so a
			// value under 2 leaves no room for them and returns -4.
			if (ProtocolState.apduFrame.balanceLength < 2)
				return -4;

			// Both checks are needed: the inner status sits at index+balanceLength-2..-1, while the
			// four balance bytes are read from index onward, and a short balanceLength would leave
			// them unchecked.
			if (!withinFrame(ProtocolState.apduFrame.balanceLength + index) || !withinFrame(index + 4))
				return -5;

			// With index now 49 and balanceLength 6, the balance bytes are data[49..52] and the
			// status bytes are data[53] and data[54].
			ProtocolState.apduFrame.balanceStatusWord[0] = ProtocolState.frame.data[((ProtocolState.apduFrame.balanceLength + index) - 2)];
			ProtocolState.apduFrame.balanceStatusWord[1] = ProtocolState.frame.data[((ProtocolState.apduFrame.balanceLength + index) - 1)];

			if (ProtocolState.apduFrame.balanceStatusWord[0] != -112
					|| ProtocolState.apduFrame.balanceStatusWord[1] != 0)
				return -3;

			// These four bytes come right after the length byte and are only read once the inner
			// status word has matched.
			for (i = 0; i < 4; i++, index++) {
				ProtocolState.apduFrame.balance[i] = ProtocolState.frame.data[index];
			}

			// The card id is written as its ten bytes in hex with no separator.
			card.setCardId(ByteStringUtil.bytesToHexWithSeparator(ProtocolState.apduFrame.cardId, 10, 0, 10, ""));
			card.setCardType(ByteStringUtil.byteToHex(ProtocolState.apduFrame.cardType));
			card.setCardVersion(ByteStringUtil.byteToHex(ProtocolState.apduFrame.cardVersion));

			String str1 = "";
			// Older cards decode all eight provider bytes as GB2312 text; newer ones decode the
			// first four as text and append the later bytes, per the 4 and 8 range arguments, as
			// hex.
			str1 = ProtocolState.apduFrame.cardVersion < 0x40 ? ByteStringUtil.decodeGb2312Range(ProtocolState.apduFrame.provider, 8, 0, 8)
					: ByteStringUtil.decodeGb2312Range(ProtocolState.apduFrame.provider, 8, 0, 4)
							+ ByteStringUtil.bytesToHexWithSeparator(ProtocolState.apduFrame.provider, 8, 4, 8, "");
			card.setProvider(str1);

			card.setSignedDate(HexCodec.bytesToHex(ProtocolState.apduFrame.signedDate));
			card.setExpiredDate(HexCodec.bytesToHex(ProtocolState.apduFrame.time));

			card.setVehicleNumber(ByteStringUtil.decodeGb2312Body(ProtocolState.apduFrame.plateNumber, 12, 0, 12));
			// The decoded plate text is also written to the log on every successful parse.
			ConnectionGuard.logInfo(ByteStringUtil.decodeGb2312Body(ProtocolState.apduFrame.plateNumber, 12, 0, 12));

			card.setUserType(ByteStringUtil.byteToHex(ProtocolState.apduFrame.flag));

			// Both branches pick plateColor; for card versions below 0x40 it already holds the
			// shifted value set above.
			card.setPlateColor(ByteStringUtil.byteToHex(ProtocolState.apduFrame.cardVersion >= 0x40 ? ProtocolState.apduFrame.plateColor : ProtocolState.apduFrame.plateColor));

			card.setVehicleMode(ByteStringUtil.byteToHex(ProtocolState.apduFrame.status));

			// big-endian 32-bit value
			int balance = 0;
			// The & 255 masks undo sign extension; bytes 00 00 01 F4 give 500, while a first byte
			// of 0x80 or above gives a negative int.
			balance = ((ProtocolState.apduFrame.balance[0] & 255) << 24) + ((ProtocolState.apduFrame.balance[1] & 255) << 16)
					+ ((ProtocolState.apduFrame.balance[2] & 255) << 8) + (ProtocolState.apduFrame.balance[3] & 255);
			card.setBalance(balance);

			return 0;
		} else
			return -1;
	}

	/**
	 * Return codes: 0 success, -1 status mismatch, -2 negative length byte, -3 frame too short.
	 */
	public static int parseTextResponse(CardOwner owner) {
		int index = 2;
		int i = 0;

		if (ProtocolState.frame.length < 2)
			return -3;

		ProtocolState.responseData.sequence = ProtocolState.frame.data[0];
		ProtocolState.responseData.length = ProtocolState.frame.data[1];

		// Only negative lengths are rejected here; a length of 0 or 1 passes, and the status index
		// then falls within the two header bytes.
		if (ProtocolState.responseData.length < 0)
			return -2;

		if (!withinFrame(ProtocolState.responseData.length + index))
			return -3;

		ProtocolState.responseData.status[0] = ProtocolState.frame.data[((ProtocolState.responseData.length + index) - 2)];
		ProtocolState.responseData.status[1] = ProtocolState.frame.data[((ProtocolState.responseData.length + index) - 1)];

		if (ProtocolState.responseData.status[0] == -112 && ProtocolState.responseData.status[1] == 0) {
			// 55 bytes from index 2 cover 1 owner id, 1 staff id, 20 name, 32 license number and 1
			// license type, ending at data[56].
			if (!withinFrame(index + 55))
				return -3;

			ProtocolState.responseData.ownerId = ProtocolState.frame.data[(index++)];
			ProtocolState.responseData.staffId = ProtocolState.frame.data[(index++)];

			for (i = 0; i < 20; i++, index++)
				ProtocolState.responseData.ownerName[i] = ProtocolState.frame.data[index];

			for (i = 0; i < 32; i++, index++)
				ProtocolState.responseData.ownerLicenseNumber[i] = ProtocolState.frame.data[index];
			// index is not advanced after this last field because nothing follows it.
			ProtocolState.responseData.ownerLicenseType = ProtocolState.frame.data[index];

			owner.setOwnerId(ByteStringUtil.byteToHex(ProtocolState.responseData.ownerId));
			owner.setStaffId(ByteStringUtil.byteToHex(ProtocolState.responseData.staffId));
			// A null from trimAtTerminator is stored as an empty string; otherwise the bytes are
			// decoded as GBK.
			try {
				byte[] arrayCardOwnerName = ByteStringUtil.trimAtTerminator(ProtocolState.responseData.ownerName);
				if (arrayCardOwnerName != null)
					owner.setOwnerName(new String(arrayCardOwnerName, "GBK"));
				else
					owner.setOwnerName("");

				byte[] arrayCardOwnerLicenseNumber = ByteStringUtil.trimAtTerminator(ProtocolState.responseData.ownerLicenseNumber);
				if (arrayCardOwnerLicenseNumber != null)
					owner.setOwnerLicenseNumber(new String(arrayCardOwnerLicenseNumber, "GBK"));
				else
					owner.setOwnerLicenseNumber("");
			} catch (UnsupportedEncodingException e1) {
				// If the encoding is not supported, the trace is printed and parsing continues, so
				// the method still returns 0 with the name or license number left unset.
				e1.printStackTrace();
			}

			owner.setOwnerLicenseType(ByteStringUtil.byteToHex(ProtocolState.responseData.ownerLicenseType));

			return 0;
		} else
			return -1;

	}
}
