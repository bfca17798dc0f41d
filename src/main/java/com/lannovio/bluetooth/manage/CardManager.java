/*
 * Routes smart-card commands over one of three Bluetooth link classes chosen by the static mode
 * byte, which BtConfig loads and sets. Commands are hex strings. sendApdu either passes them
 * straight to BleLink in mode 0 or wraps them in the container that secureExchange builds. Both
 * paths leave the card's status word, or 1, in the shared lastStatus, which the read methods
 * return as their error code. readCardInfo, readCardFile and getMac1 each send a select command
 * before their reads or computations within the same call.
 */
package com.lannovio.bluetooth.manage;

import android.bluetooth.BluetoothGatt;

import etc.obu.data.CardFile;

public class CardManager {
    // 0: BleLink, 1: BleTransport, otherwise FrameProtocol
    public static byte mode = 0;

    public static boolean isReady() {
        if (mode == 0)
            return BleLink.isReady();
        else if (mode == 1)
            return BleTransport.sendHandshake();
        else
            return FrameProtocol.selfTest();
    }

    /**
     * Status of the last card command: 1 when no usable response arrived, otherwise the two-byte
     * status word, where 0x9000 means success.
     */
    private static int lastStatus = 0;
    /**
     * Checks the last four hex digits of each response in turn and returns at the first that is
     * null, shorter than four digits or not 0x9000. For example, a response ending in "9000"
     * passes and one ending in "1234" returns 0x1234. With cnt 0 the result is 1.
     */
    public static int getStatusWord(int cnt, String[] hexBuf) {
        lastStatus = 1;
        for (int i = 0; i < cnt; i++) {
            lastStatus = 1;
            if (hexBuf[i] == null) return lastStatus;
            int last = hexBuf[i].length();
            if (last < 4) return lastStatus;
            byte[] sbyte = BleUtil.hexToBytes(hexBuf[i].substring(last - 4, last));
            lastStatus = ((sbyte[0] << 8) & 0xff00) | (sbyte[1] & 0xff);
            if (lastStatus != 0x9000)
                return lastStatus;
        }
        return lastStatus;
    }

    /**
     * Both paths return null on failure and leave lastStatus set for the caller to report.
     */
    public static String sendApdu(String str) {
        if (mode == 0)
            return transmitChecked(str);
        else
            return transmit(str);
    }

    /**
     * Returns 1 when not connected, lastStatus when a command fails, and 0 once cardInfo is filled
     * and marked loaded.
     */
    public static int readCardInfo(CardRecord cardInfo) {
        byte[] temparr;
        if (!isConnected()) {
            return 1;
        }

        if (sendApdu("00A40000021001") == null) {
            return lastStatus;
        }
        String str = sendApdu("00B095002B");
        if (str == null) {
            return lastStatus;
        }
        // Offsets below are in hex digits, so substring(16, 18) is byte 8; the plate is bytes 28 to
        // 39.
        temparr = BleUtil.hexToBytes(str);
        //issuer
        cardInfo.issuer = BleUtil.bytesToGbkString(temparr, 0, 8);
        //plate number
        cardInfo.plateNumber = BleUtil.bytesToGbkString(temparr, 28, 12);
        //card type
        cardInfo.cardType = str.substring(16, 18);
        //card version
        cardInfo.cardVersion = str.substring(18, 20);
        //card no
        cardInfo.cardNo = str.substring(20, 40);
        //start date
        cardInfo.startDate = str.substring(40, 48);
        //expire date
        cardInfo.endDate = str.substring(48, 56);
        //user type
        cardInfo.userType = str.substring(80, 82);
        //plate colour
        cardInfo.plateColor = str.substring(82, 84);
        //vehicle type
        cardInfo.vehicleType = str.substring(84, 86);

        str = sendApdu("805C000204");
        if (str == null) {
            return lastStatus;
        }
        temparr = BleUtil.hexToBytes(str);
        // The balance comes from the third response through BleUtil.bytesToInt, and balanceText
        // holds its decimal string.
        cardInfo.balance = BleUtil.bytesToInt(temparr, 4);
        cardInfo.balanceText = "" + cardInfo.balance;
        cardInfo.loaded = true;

        return 0;
    }

    /**
     * The PIN argument is not used; the file read is fixed by the select and read commands.
     */
    public static int readCardFile(String pin, CardFile cardFile) {
        if (!isConnected()) {
            return 1;
        }

        if (sendApdu("00A40000023F00") == null) {
            return lastStatus;
        }
        String str = sendApdu("00B0960037");
        if (str == null) {
            return lastStatus;
        }
        // The raw hex response, status word included, is handed to CardFile to parse.
        cardFile.setRaw(str);
        cardFile.parse();
        return 0;
    }

    /**
     * Packs cnt hex APDUs into one container, sends it, and overwrites hexBuf with the reply's
     * items in the same order. Returns -1 when the container would exceed 384 bytes and -2 when
     * there is no reply or a length runs past its end. Otherwise it returns 0, and any item the
     * reply lacks is left null.
     */
    public static int secureExchange(boolean isReset, int cnt, String[] hexBuf) {
        int[] len = new int[cnt];
        int index = 0, totLen = 0;

        // Each item costs one tag byte, its length field and its data; the length field takes one
        // byte up to 128, two from 129 to 255 and three from 256. Two 5-byte APDUs give totLen 14
        // and a 16-byte container 80 0E 01 05 .. 02 05 ..
        for (int i = 0; i < cnt; i++) {
            index = 0;
            len[i] = hexBuf[i].length() >> 1;
            if (len[i] > 128)
                if (len[i] >= 256)
                    totLen += len[i] + 4;
                else
                    totLen += len[i] + 3;
            else
                totLen += len[i] + 2;
        }
        int hexLen = 0;
        if (totLen > 128)
            if (totLen >= 256)
                hexLen = totLen + 4;
            else
                hexLen = totLen + 3;
        else
            hexLen = totLen + 2;
        // Every item length is at most totLen, which is below hexLen, so this bound also keeps
        // encodeLength from returning null below.
        if (hexLen > 384)
            return -1;
        byte[] hexArr = new byte[hexLen];
        hexArr[0] = (byte)0x80;
        index++;
        byte[] bytes = encodeLength(totLen);
        System.arraycopy(bytes, 0, hexArr, index, bytes.length);
        index += bytes.length;
        for (int i = 0; i < cnt; i++) {
            // Items are tagged 1, 2 and so on in input order.
            hexArr[index++] = (byte)(i + 1);
            bytes = encodeLength(len[i]);
            System.arraycopy(bytes, 0, hexArr, index, bytes.length);
            index += bytes.length;
            byte[] data = BleUtil.hexToBytes(hexBuf[i]);
            System.arraycopy(data, 0, hexArr, index, data.length);
            index += data.length;
        }

        String ret = null;
        // mode 0 (BleLink) carries the container in BleTransport's packets as well
        if (mode != 2) {
            if (isReset)
                ret = BleTransport.sendCommand(false, hexArr);
            else
                ret = BleTransport.sendRequest(false, hexArr);
        } else {
            if (isReset)
                ret = FrameProtocol.sendCommand(false, hexArr);
            else
                ret = FrameProtocol.sendRequest(false, hexArr);
        }

        if (ret == null)
            return -2;
        byte[] resBuf = BleUtil.hexToBytes(ret);
        index = resBuf.length;
        if (resBuf.length < 2)
            return -2;

        // The reply uses the same length forms: byte 1 starts the outer length, whose value is
        // skipped, and index ends on the first item's tag.
        int tmpLen = 0;
        index = 1;
        if ((resBuf[index] & 0xff) <= 128)
            index++;
        else if ((resBuf[index] & 0xff) == 129) {
            if (index + 1 >= resBuf.length)
                return -2;
            tmpLen = resBuf[index + 1] & 0xff;
            index += 2;
        } else {
            if (index + 2 >= resBuf.length)
                return -2;
            tmpLen = ((resBuf[index + 1] << 8) & 0xff00) | (resBuf[index + 2] & 0xff);
            index += 3;
        }

        // Clearing first means an item missing from a short reply stays null, which getStatusWord
        // reports as status 1.
        for (int i = 0; i < cnt; i++)
            hexBuf[i] = null;
        for (int i = 0; i < cnt; i++) {
            // Steps over the item tag to its length byte.
            index++;
            if (index >= resBuf.length)
                break;
            len[i] = resBuf[index] & 0xff;
            tmpLen = 0;
            if (len[i] <= 128)
                index++;
            else if (len[i] == 129) {
                if (index + 1 >= resBuf.length)
                    return -2;
                len[i] = resBuf[index + 1] & 0xff;
                index += 2;
            } else {
                if (index + 2 >= resBuf.length)
                    return -2;
                len[i] = ((resBuf[index + 1] << 8) & 0xff00) | (resBuf[index + 2] & 0xff);
                index += 3;
            }

            if (index + len[i] > resBuf.length)
                return -2;
            hexBuf[i] = BleUtil.bytesToHex(resBuf, index, len[i]);
            index += len[i];
            if (index >= resBuf.length)
                break;
        }
        return 0;
    }

    /**
     * Encodes a length in the forms counted above, e.g. 100 as 64, 200 as 81 C8 and 300 as 82 01
     * 2C; above 384 it returns null.
     */
    private static byte[] encodeLength(int len) {
        int index = 0;
        byte[] buffer = null;

        if (len > 384)
            return null;

        if (len > 128)
            if (len >= 256) {
                buffer = new byte[3];
                index = 0;
                buffer[index++] = (byte)0x82;
                buffer[index++] = (byte)((len >> 8) & 0xff);
                buffer[index] = (byte)(len & 0xff);
            } else {
                buffer = new byte[2];
                index = 0;
                buffer[index++] = (byte)0x81;
                buffer[index] = (byte)len;
            }
        else {
            buffer = new byte[1];
            buffer[0] = (byte)len;
        }
        return buffer;
    }

    /**
     * Returns the final command's response as hex, or an empty string rather than null when the
     * connection, select, PIN check or that command fails.
     */
    public static String getMac1(int amount, String terminalNo, String pin, String procType, String keyIndex) {
        String sCommand = "";
        String sRespond = "";
        BleUtil.writeBleLog("loadCreditGetMac1 start");

        if (!isConnected()) {
            logError("creditGetResponse: IccReset != true");
            return "";
        }

        if (sendApdu("00A40000021001") == null) {
            logError("readCardTransactionRecord: command=" + "00A40000021001" + ", mSWStatus=" + lastStatus);
            return "";
        }

        String sAmount = BleUtil.bytesToHex(BleUtil.intToBytes(amount), 0, 4);
        // verify PIN
        sCommand = "00200000" + "0" + pin.length() / 2 + pin;
        if (sendApdu(sCommand) == null) {
            logError("creditGetResponse: pin command=" + sCommand);
            return "";
        }

        // The amount is added as the 8 hex digits of the 4 bytes from BleUtil.intToBytes.
        sCommand = "805000" + procType + "0B" + keyIndex + sAmount + terminalNo + "10";
        sRespond = sendApdu(sCommand);
        if (sRespond == null) {
            return "";
        }
        BleUtil.writeBleLog("loadCreditGetMac1 end");
        return sRespond;
    }

    /**
     * Prefixes the given hex with a fixed command header and returns the first 8 hex digits (4
     * bytes) of the response, or an empty string when the command fails.
     */
    public static String writeCredit(String sCommand) {
        String sRespond = "";
        BleUtil.writeBleLog("loadCreditWriteCard start");
        sCommand = "805200" + "00" + "0B" + sCommand;
        sRespond = sendApdu(sCommand);
        if (sRespond == null) {
            logError("creditExecuteWrite: command=" + sCommand);
            return "";
        }
        //TAC码
        String sTAC = sRespond.substring(0, 8);
        System.out.println("creditExecuteWrite: sTAC=" + sTAC);
        BleUtil.writeBleLog("loadCreditWriteCard end");
        System.out.println("圈存成功");
        return sTAC;
    }

    /**
     * In mode 2 the GATT connection goes to ProtoBleTransport, whose sendDataPush carries
     * FrameProtocol's frames.
     */
    public static void connect(BluetoothGatt localBluetoothGatt) {
        if (mode == 0)
            BleLink.connect(localBluetoothGatt);
        else if (mode == 1)
            BleTransport.setGatt(localBluetoothGatt);
        else
            ProtoBleTransport.setGatt(localBluetoothGatt);
    }

    public static void disconnect() {
        if (mode == 0)
            BleLink.close();
        else if (mode == 1)
            BleTransport.onAck();
        else
            ProtoBleTransport.onAck();
    }

    /**
     * Modes 1 and 2 test the link by sending a status or info query and count any reply as
     * connected, so each call is a full round trip.
     */
    public static boolean isConnected() {
        if (mode == 0)
             return BleLink.probe((byte)2, (byte)0);
        else if (mode == 1)
            return BleTransport.requestStatus() != null;
        else
            return FrameProtocol.queryInfo() != null;
    }

    /**
     * Passes raw bytes to the link class of the current mode.
     */
    public static void write(byte[] bytes) {
        if (mode == 0)
            BleLink.writeBytes(bytes, 0, bytes.length);
        else if (mode == 1)
            BleTransport.writeBuffer(bytes, 0, bytes.length);
        else
            ProtoBleTransport.processProtoFrame(bytes);
    }

    /**
     * Single APDU through the container; null unless both the exchange succeeds and the status
     * word is 0x9000. A failed exchange leaves lastStatus 1, as in transmitChecked.
     */
    public static String transmit(String str) {
        lastStatus = 1;
        String[] strs = new String[1];
        strs[0] = str;
        if (secureExchange(false, 1, strs) != 0)
            return null;
        if (getStatusWord(1, strs) != 0x9000)
            return null;
        return strs[0];
    }

    /**
     * Sends through BleLink without the container. A null reply, or one shorter than four hex
     * digits, returns null with lastStatus left at 1.
     */
    public static String transmitChecked(String str) {
        lastStatus = 1;
        String s_return = BleLink.exchange(str);
        if (null != s_return) {
            int length = s_return.length();
            if (length < 4) {
                return null;
            } else {
                byte[] szSW = BleUtil.hexToBytes(s_return.substring(length - 4, length));
                lastStatus = ((szSW[0] << 8) & 0xff00) | (szSW[1] & 0xff);
                if (lastStatus != 0x9000) {
                    return null;
                }
            }
        }
        return s_return;
    }

    private static void logError(String str) {
    }
}
