/*
 * Sends request frames to a BLE peripheral over one GATT characteristic and rebuilds its replies,
 * blocking the calling thread. sendFrames splits a request buffer into 0x33-marked packets of at
 * most 14 payload bytes and waits for onAck after each one. Reply bytes come in through
 * writeBuffer into the shared DataBuffer, and receiveResponse reassembles them from there. All
 * state is static, so waitResponse must follow the sendFrames of the same exchange: it expects the
 * sequence number just sent, and sendFrames clears any leftover reply bytes.
 */
package com.lannovio.bluetooth.manage;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class BleTransport {
	private static int bufferSize = 60 * 19;
	private static int maxPayload = 20;
	private static int chunkSize = maxPayload - 6;
	private static int timeoutMs = 5000;
	private static volatile boolean ackReceived;
	private static DataBuffer buffer = new DataBuffer();
	private static BluetoothGatt gatt;
	/**
	 * Sequence byte of each request. sendFrames moves it through 1..15 and then back to 0, and the
	 * last reply packet must echo it.
	 */
	private static int sequence = 0;

	/**
	 * XOR of bytes 1 to len-1, leaving out the 0x33 marker; the sender stores it right after the
	 * payload.
	 */
	private static byte checksum(byte[] protoFrame,int len) {
		byte sum = 0;
		for (int i = 1; i < len; i++) {
			sum ^= protoFrame[i];
		}
		return sum;
	}

	/**
	 * Rebuilds one reply in outBuffer and returns its length, -2 on timeout or -3 on a bad,
	 * oversized, lost or mismatched packet. Byte 2 of each packet counts down to 0 the packets
	 * still to follow, with the top bit set on the first, so a three-packet reply carries 0x82,
	 * 0x01, 0x00. The first packet may take 5000 ms and each later one 1000 ms.
	 */
	public static int receiveResponse(byte expectedSeq, byte[] outBuffer) {
		byte[] packet = new byte[maxPayload];
		int timeout = timeoutMs;
		int totalLen = 0;
		int readLen = 0;
		boolean isFirstChunk = false;
		byte lastSeq = 0;
		// 0: next packet, 1: repeated packet, 2: packet lost
		int seqState = 0;
		long startTime = System.currentTimeMillis();

		while (true) {
			// Bytes other than the 0x33 marker are dropped one at a time.
			if (readBuffer(packet, 0, 1) <= 0) {
				BleUtil.sleep(100);
			}
			else if (packet[0] == 0x33) {
				while (available() < 4) {
					BleUtil.sleep(30);
					if (System.currentTimeMillis() - startTime > timeout) {
						return -2;
					}
				}

				readLen = readBuffer(packet, 1, 4);
				if (readLen != 4) {
					return -3;
				}

				int payloadLen = packet[3] & 0xFF;
				// A limit of 15 keeps the checksum byte at packet[payloadLen + 4] inside the
				// 20-byte array.
				if (payloadLen > packet.length - 5) {
					return -3;
				}

				while (available() < payloadLen) {
					BleUtil.sleep(30);
					if (System.currentTimeMillis() - startTime <= timeout) {
						continue;
					}
					return -2;
				}

				readLen = readBuffer(packet, 5, payloadLen);
				if (readLen != payloadLen) {
					return -3;
				}

				readLen = readLen + 4;
				BleUtil.writeBleLog("recv frame:" + BleUtil.bytesToHex(packet, 0, readLen));

				byte calcChecksum = checksum(packet,readLen);
				if (packet[payloadLen + 4] != calcChecksum) {
					BleUtil.writeBleLog("receive checksum err:("+calcChecksum+","+packet[payloadLen+3]+")");
				}

				// After a first packet, each count must be one less than the previous one. The
				// same count again is a repeat and stays out of outBuffer; any other count is a
				// loss.
				int curSeq = packet[2] & 0x7F;
				if ((packet[2] & 0x80) == 0x80) {
					isFirstChunk = true;
					lastSeq = (byte)(curSeq);
					seqState = 0;
					totalLen = 0;
				}
				else {
					if (lastSeq != 0) {
						if (lastSeq == curSeq) {
							seqState = 1;
						}
						else if (lastSeq == (curSeq + 1)) {
							seqState = 0;
						}
						else {
							seqState = 2;
						}
					}
					lastSeq = (byte)(curSeq);
				}

				if (seqState == 0) {
					if (totalLen + payloadLen > bufferSize) {
						return -3;
					}

					System.arraycopy(packet, 4, outBuffer, totalLen, payloadLen);
					totalLen = totalLen + payloadLen;
				}
				else if (seqState == 2) {
					BleUtil.writeBleLog("lost packet!");
					return -3;
				}

				timeout = 1000;
				startTime = System.currentTimeMillis();
				// Count 0 ends the reply. It is accepted only if its first packet was seen and
				// byte 1 matches the request's sequence.
				if (curSeq == 0) {
					if (isFirstChunk) {
						if (expectedSeq != packet[1]) {
							return -3;
						}
						BleUtil.writeBleLog("recv data:" + BleUtil.bytesToHex(outBuffer, 0, totalLen));
						return totalLen;
					}
					return -3;
				}
				continue;
			}

			if (System.currentTimeMillis() - startTime > timeout) {
				return -2;
			}
		}
	}

	private static int readBuffer(byte[] data, int pos, int len) {
		return buffer.read(data, pos, len);
	}

	/**
	 * Sends 0xA4, a secure flag, the little-endian length and then data (at most 1136 bytes), and
	 * returns the reply data as hex or null. Only a timeout repeats the exchange, and only once.
	 */
	public static String sendCommand(boolean secure, byte[] data) {
		byte[] dataBuffer = new byte[bufferSize];
		int dataLen = 0;
		int recvLen = 0;
		
		for (int i = 0; i < 2; i++) {
			dataLen = data.length;
			dataBuffer[0] = (byte)0xA4;
			dataBuffer[1] = secure?(byte)1:0;
			dataBuffer[2] = (byte)(dataLen & 0xFF);
			dataBuffer[3] = (byte)((dataLen >> 8) & 0xFF);

			System.arraycopy(data, 0, dataBuffer, 4, data.length);
			if (!sendFrames(dataBuffer, dataLen + 4)) {
				return null;
			}

			recvLen = waitResponse(dataBuffer);
			if (recvLen != -2) {
				break;
			}
			System.out.println("重发数据!");
		}

		if (recvLen <= 0) {
			return null;
		}

		// The reply, written over the request in dataBuffer, holds 0xB4, status 0, a little-endian
		// length in bytes 3 and 4, and the data from byte 5.
		if (dataBuffer[0] != (byte)0xB4) {
			return null;
		}

		if (dataBuffer[1] != 0) {
			return null;
		}

		dataLen = ((dataBuffer[3] & 0xFF) | ((dataBuffer[4] << 8) & 0xFF00));
		if (dataLen == 0 || dataLen > dataBuffer.length - 5) {
			return null;
		}

		return BleUtil.bytesToHex(dataBuffer, 5, dataLen);
	}

	public static void onAck() {
		ackReceived = true;
	}

	public static void setGatt(BluetoothGatt bluetoothGatt) {
		gatt = bluetoothGatt;
		clearBuffer();
	}

	/**
	 * Writes one packet to characteristic FF01 of service FF12, then polls the ack flag every 25
	 * ms up to 12 times (about 300 ms). Without an ack it writes once more, and returns false if
	 * that write also goes unacknowledged.
	 */
	private static boolean writeToCharacteristic(byte[] dataChunk) {
		if (dataChunk == null)
			return false;
		if(gatt==null) {
			BleUtil.writeBleLog("Ble Disconnected");
			return false;
		}

		System.out.println("data.len="+dataChunk.length);
		ackReceived = false;

		UUID gattService = UUID.fromString("0000FF12-0000-1000-8000-00805F9B34FB");
		UUID gattCharacteristic = UUID.fromString("0000FF01-0000-1000-8000-00805F9B34FB");
		BluetoothGattCharacteristic characteristic = gatt.getService(gattService).getCharacteristic(gattCharacteristic);
		characteristic.setValue(dataChunk);

		for (int i = 0; i < 2; i++) {
			gatt.writeCharacteristic(characteristic);
			BleUtil.writeBleLog("send frame:" + BleUtil.bytesToHex(dataChunk, 0, dataChunk.length));
			int count = 0;
			while (true) {
				BleUtil.sleep(25);
				if (ackReceived) {
					break;
				} else if (count <= 10) {
					count++;
				} else {
					count++;
					break;
				}
			}
			if (ackReceived) {
				BleUtil.writeBleLog("wait " + ((count + 1) * 25) + "ms");
				return true;
			} else {
				BleUtil.writeBleLog("resend data");
			}
		}
		return false;
	}

	public static String sendRequest(boolean secure, byte[] data) {
		byte[] dataBuffer = new byte[bufferSize];
		int dataLen = 0;
		int recvLen = 0;
		for (int i = 0; i < 2; i++) {

			dataLen = data.length;
			dataBuffer[0] = (byte)0xA3;
			dataBuffer[1] = secure?(byte)1:0;
			dataBuffer[2] = (byte)(dataLen & 0xFF);
			dataBuffer[3] = (byte)((dataLen >> 8) & 0xFF);

			System.arraycopy(data, 0, dataBuffer, 4, data.length);
			if (!sendFrames(dataBuffer, dataLen + 4)) {
				return null;
			}
			recvLen = waitResponse(dataBuffer);
			if (recvLen != -2) {
				break;
			}
			System.out.println("重发数据!");
		}
		if (recvLen <= 0) {
			return null;
		}
		else if (dataBuffer[0] != (byte)0xB3) {
			return null;
		}
		else if (dataBuffer[1] != 0) {
			return null;
		}
		else {
			dataLen = ((dataBuffer[3] & 0xFF) | ((dataBuffer[4] << 8) & 0xFF00));
			if (dataLen == 0 || dataLen > dataBuffer.length - 5) {
				return null;
			}
			else {
				return BleUtil.bytesToHex(dataBuffer, 5, dataLen);
			}
		}
	}

	public static void writeBuffer(byte[] data, int pos, int len) {
		buffer.write(data, pos, len);
	}

	/**
	 * Splits dataLen bytes into ceil(dataLen / 14) packets and returns false at the first one not
	 * acknowledged; a 34-byte request goes out as payloads of 14, 14 and 6 bytes.
	 */
	private static boolean sendFrames(byte[] buffer, int dataLen) {
		clearBuffer();

		if (dataLen == 0 || dataLen > bufferSize) {
			return false;
		}
		
		int pktNum = dataLen / chunkSize;
		if (dataLen % chunkSize != 0) {
			pktNum += 1;
		}

		sequence += 1;

		if (sequence > 0xF) {
			sequence = 0;
		}

		int pktSeq = 1;
		int pos = 0;
		do {
			int lastLen = chunkSize;
			if (dataLen <= chunkSize) {
				lastLen = dataLen;
			}

			byte[] pktBuf = new byte[lastLen+5];
			pktBuf[0] = 0x33;
			pktBuf[1] = (byte)sequence;
			// Parsed as (pktNum - pktSeq) & 0x7F, the number of packets still to follow after this
			// one.
			int packetNum = pktNum - pktSeq & 0x7F;
			if (pktSeq == 1) {
				//包序号从第一包开始
				pktBuf[2] = (byte)(packetNum | 0x80);
			}
			else {
				pktBuf[2] = (byte)packetNum;
			}

			pktBuf[3] = (byte)(lastLen & 0xFF);
			System.arraycopy(buffer, pos, pktBuf, 4, lastLen);
			pos += lastLen;
			dataLen -= lastLen;
			lastLen = lastLen + 4;
			pktBuf[lastLen] = checksum(pktBuf,lastLen);
			BleUtil.writeBleLog("send frame:" + BleUtil.bytesToHex(pktBuf, 0, pktBuf.length));

			if (!writeToCharacteristic(pktBuf)) {
				return false;
			}
			pktSeq += 1;
		} while (dataLen > 0);

		return true;
	}

	public static byte[] requestStatus() {
		byte[] dataBuffer = new byte[bufferSize];
		int recvLen = 0;
		dataBuffer[0] = (byte)0xA2;
		if (!sendFrames(dataBuffer, 1)) {
			return null;
		}
		recvLen = waitResponse(dataBuffer);
		
		if (recvLen <= 0) {
			return null;
		}
		else if (dataBuffer[0] != (byte)0xB2) {
			return null;
		}
		else if (dataBuffer[1] != 0) {
			return null;
		}
		else {
			return dataBuffer;
		}
	}

	/**
	 * data[0] is the length of the bytes after it. 0xAE is followed by that length byte and those
	 * bytes, so {1, 0xCC} is sent as AE 01 CC.
	 */
	public static byte[] requestSession(byte[] data) {
		byte[] dataBuffer = new byte[bufferSize];

		int recvLen = 0;
		dataBuffer[0] = (byte)0xAE;
		int dataLen = (data[0] & 0xFF) + 1;
		System.arraycopy(data, 0, dataBuffer, 1, dataLen);
		if (!sendFrames(dataBuffer, dataLen+1)) {
			return null;
		}
		recvLen = waitResponse(dataBuffer);

		if (recvLen <= 0) {
			return null;
		}
		else if (dataBuffer[0] != (byte)0xBE) {
			return null;
		}
		else if (dataBuffer[1] != 0) {
			return null;
		}
		else {
			return dataBuffer;
		}
	}

	/**
	 * On -3 the partial reply is dropped and reading restarts until 5000 ms have passed; a -2 from
	 * receiveResponse is returned at once.
	 */
	public static int waitResponse(byte[] recvBuff){
		int timeout = timeoutMs;
		byte seq = (byte)sequence;
		long startTime = System.currentTimeMillis();

		do {
			int recvLen = receiveResponse(seq, recvBuff);

			if (recvLen > 0) {
				return recvLen;
			}
			else if (recvLen == -2) {
				return recvLen;
			}
		} while (System.currentTimeMillis() - startTime <= timeout);

		return -2;
	}
	
	public static void clearBuffer() {
		buffer.clear();
	}
	/**
	 * Same frame as requestSession with body 0xC3; only the arrival of a reply is checked.
	 */
	public static boolean sendHandshake() {
		byte[] dataBuffer = new byte[bufferSize];

		dataBuffer[0] = (byte)0xAE;
		dataBuffer[1] = 0x01;
		dataBuffer[2] = (byte)0xC3;
		if (!sendFrames(dataBuffer, 3)) {
			return false;
		}

		int len = waitResponse(dataBuffer);
		return len > 0;
	}

	/**
	 * The reply must echo 0xCC in byte 3. The name is GBK text from byte 4, ending at a zero byte
	 * or after 100 bytes.
	 */
	public static String requestDeviceName() {
		byte[] query = new byte[2];
		query[0] = 1;
		query[1] = (byte)0xCC;

		byte[] data = requestSession(query);
		if (data == null) {
			return null;
		}
		else if (data[3] != (byte)0xCC) {
			return null;
		}
		else {
			return BleUtil.bytesToGbkString(data, 4, 100);
		}
	}

	private static int available() {
		return buffer.available();
	}
}
