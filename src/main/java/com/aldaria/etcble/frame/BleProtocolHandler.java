/*
 * Turns caller hex command strings into framed byte packets sent over a BLE link, and rebuilds the
 * notifications that come back into one response. On send, sendCommand builds a command array,
 * clears the shared receive state, then splits the array into checksummed packets for the current
 * mode and writes them in pieces of at most 20 bytes. On receive, onReceive passes each
 * notification to a mode-specific assembler that fills rows of ProtocolState.MCU_Rx, checks each
 * packet with an XOR byte, and joins the payloads into ProtocolState.RxBuffer. parseResponse then
 * decodes RxBuffer into ProtocolState.frame. All state sits in static ProtocolState fields, so a
 * send resets what the next receive sequence builds on; mode 3 broadcasts its result instead of
 * setting busy.
 */
package com.aldaria.etcble.frame;

import android.content.Intent;
import android.os.Build;

import app.bluetooth.state.BluetoothState;
import app.bluetooth.state.ProtocolState;
import app.protocol.util.BleConfig;
import app.protocol.util.ConnectionGuard;
import app.protocol.util.HexCodec;

/**
 * Every member is static and works on the same ProtocolState buffers and counters, with
 * BleConfig.getMode() choosing the packet layout on both the send and receive paths.
 */
public class BleProtocolHandler {
    // 数据广播Action
    private static final String ETC_BROADCAST = "com.wjble.REVDATA";


    /**
     * Decodes the joined response in RxBuffer into ProtocolState.frame. Byte 0 becomes cla and
     * byte 1 ins, then mode and cla select where the length and payload are read. Returns 0 on
     * success, -1 when revLen is under 7, -2 for a cla not listed for the mode, -3 when byte 1 is
     * not zero, and -4 when a length is over 1400 or would not fit the source or frame.data.
     */
    public static int parseResponse() {
        // Payload start used when a 0x81 tag is followed by a length byte that is neither 0x81 nor
        // 0x82; the other tag forms overwrite it with 8 or 9.
        int offset = 7;
        // revLen is summed by the receive parsers as packets complete, so a value under 7 means
        // too few bytes arrived to hold any header read below.
        if (ProtocolState.revLen < 7) {
            ConnectionGuard.logError("Error :: Do Ble_Service_Rx_resData() WJVariables.RxLen < 7 error");
            return -1;
        }
        // cla and ins are stored before any check, so they hold this response's first two bytes
        // even when an error code is returned.
        ProtocolState.frame.cla = ProtocolState.RxBuffer[0];
        ProtocolState.frame.ins = ProtocolState.RxBuffer[1];

        // Mode 0 accepts cla 0x90, 0x91 and 0x94 with a plain length header, and 0x92 with p1 plus
        // an optional tagged length.
        if (BleConfig.getMode() == 0) {
            // Any nonzero byte 1 ends decoding with -3 before cla is examined, so only the cla and
            // ins fields are updated in that case.
            if (ProtocolState.RxBuffer[1] != 0) {
                ConnectionGuard.logError("CODE " + ProtocolState.frame.cla + " is error!");
                return -3;
            }
            switch (ProtocolState.frame.cla) {
                case (byte) 0x90:
                case (byte) 0x91:
                case (byte) 0x94:
                    // Little-endian 16-bit length: byte 3 is the high byte and byte 2 the low one.
                    // For bytes 2..3 of 0x10, 0x01 this gives 0x0110 = 272, and the payload starts
                    // at byte 4.
                    ProtocolState.frame.length = ((ProtocolState.RxBuffer[3] & (int) 0xFF) << 8)
                            + (ProtocolState.RxBuffer[2] & (int) 0xFF);
                    // 1400 is also the number of RxBuffer and frame.data entries that
                    // resetReceiveState refills.
                    if (ProtocolState.frame.length > 1400
                            || ProtocolState.frame.length < 0)
                        return -4;
                    // Checks both the source range in RxBuffer and the room in frame.data, so an
                    // oversized length returns -4 instead of making arraycopy throw.
                    if (!fitsFrame(4, ProtocolState.frame.length))
                        return -4;
                    System.arraycopy(ProtocolState.RxBuffer, 4, ProtocolState.frame.data, 0,
                            ProtocolState.frame.length);
                    break;
                case (byte) 0x92:
                    // In this layout p1 is byte 2 and the header length is bytes 3..4,
                    // little-endian. The payload is only copied when byte 5 is 0x81; otherwise
                    // frame.data is left untouched and frame.length keeps the header value.
                    ProtocolState.frame.p1 = ProtocolState.RxBuffer[2];
                    ProtocolState.frame.length = ((ProtocolState.RxBuffer[4] & (int) 0xFF) << 8)
                            + (ProtocolState.RxBuffer[3] & (int) 0xFF);
                    if (ProtocolState.frame.length > 1400
                            || ProtocolState.frame.length < 0)
                        return -4;
                    // Byte 6 selects the inner length form: 0x81 means one length byte at 7 with
                    // data from 8, 0x82 means a big-endian pair at 7..8 with data from 9, and any
                    // other value is the length itself with data from 7. For example, 81 82 01 04
                    // gives 0x0104 = 260 bytes starting at byte 9.
                    if ((ProtocolState.RxBuffer[5] & (int) 0xff) == 0x81) {
                        if ((ProtocolState.RxBuffer[6] & (int) 0xff) == 0x81) {
                            ProtocolState.frame.length = ProtocolState.RxBuffer[7] & (int) 0xFF;
                            offset = 8;
                        } else if ((ProtocolState.RxBuffer[6] & (int) 0xff) == 0x82) {
                            ProtocolState.frame.length = (ProtocolState.RxBuffer[7] & (int) 0xFF) << 8;
                            ProtocolState.frame.length += ProtocolState.RxBuffer[8] & (int) 0xFF;
                            offset = 9;
                        } else {
                            // Byte 6 is read signed here, so a value of 0x80 or above becomes
                            // negative and fitsFrame turns it into -4.
                            ProtocolState.frame.length = ProtocolState.RxBuffer[6];
                        }
                        // The inner length replaces the header length without being held to 1400
                        // again, so this check is the only bound on the copy that follows.
                        if (!fitsFrame(offset, ProtocolState.frame.length))
                            return -4;
                        System.arraycopy(ProtocolState.RxBuffer, offset, ProtocolState.frame.data, 0,
                                ProtocolState.frame.length);
                    }
                    break;
                default:
                    ConnectionGuard.logError("未找到 " + ProtocolState.frame.cla + " 类型");
                    return -2;
            }
        } else if (BleConfig.getMode() == 1) {
            if (ProtocolState.RxBuffer[1] != 0) {
                ConnectionGuard.logError("CODE " + ProtocolState.frame.cla + " is error!");
                return -3;
            }
            // Mode 1 uses the same tagged layout as mode 0's 0x92 for 0xB0, 0xB3, 0xB4 and 0xB6.
            // 0xB2 and 0xB5 carry a single length byte instead.
            switch (ProtocolState.frame.cla) {
                case (byte) 0xB0:
                case (byte) 0xB3:
                case (byte) 0xB4:
                case (byte) 0xB6:
                    // Byte offsets and the three inner length forms match the 0x92 branch of mode
                    // 0.
                    ProtocolState.frame.p1 = ProtocolState.RxBuffer[2];
                    ProtocolState.frame.length = ((ProtocolState.RxBuffer[4] & (int) 0xFF) << 8)
                            + (ProtocolState.RxBuffer[3] & (int) 0xFF);
                    if (ProtocolState.frame.length > 1400
                            || ProtocolState.frame.length < 0)
                        return -4;
                    if ((ProtocolState.RxBuffer[5] & (int) 0xff) == 0x81) {
                        if ((ProtocolState.RxBuffer[6] & (int) 0xff) == 0x81) {
                            ProtocolState.frame.length = ProtocolState.RxBuffer[7] & (int) 0xFF;
                            offset = 8;
                        } else if ((ProtocolState.RxBuffer[6] & (int) 0xff) == 0x82) {
                            ProtocolState.frame.length = (ProtocolState.RxBuffer[7] & (int) 0xFF) << 8;
                            ProtocolState.frame.length += ProtocolState.RxBuffer[8] & (int) 0xFF;
                            offset = 9;
                        } else {
                            ProtocolState.frame.length = ProtocolState.RxBuffer[6];
                        }
                        if (!fitsFrame(offset, ProtocolState.frame.length))
                            return -4;
                        System.arraycopy(ProtocolState.RxBuffer, offset, ProtocolState.frame.data, 0,
                                ProtocolState.frame.length);
                    }
                    break;
                case (byte) 0xB2:
                case (byte) 0xB5:
                    // A single unsigned length byte limits this payload to 0 to 255 bytes, copied
                    // from byte 3.
                    ProtocolState.frame.length = ProtocolState.RxBuffer[2] & (int) 0xFF;
                    System.arraycopy(ProtocolState.RxBuffer, 3, ProtocolState.frame.data, 0,
                            ProtocolState.frame.length);
                    break;
                default:
                    ConnectionGuard.logError("未找到 " + ProtocolState.frame.cla + " 类型");
                    return -2;
            }
        } else if (BleConfig.getMode() == 2) {
            if (ProtocolState.RxBuffer[1] != 0) {
                ConnectionGuard.logError("CODE " + ProtocolState.frame.cla + " is error!");
                return -3;
            }
            // Mode 2 handles 0xB0 as a fixed-size block, 0xB2 with the tagged layout, and 0xB5
            // with every position one byte earlier because it has no p1.
            switch (ProtocolState.frame.cla) {
                case (byte) 0xB0:
                    // frame.length is set to 73 while length - 1 = 72 bytes are copied, starting
                    // at byte 2.
                    ProtocolState.frame.length = 73;
                    System.arraycopy(ProtocolState.RxBuffer, 2, ProtocolState.frame.data, 0,
                            ProtocolState.frame.length - 1);
                    break;
                case (byte) 0xB2:
                    ProtocolState.frame.p1 = ProtocolState.RxBuffer[2];
                    ProtocolState.frame.length = ((ProtocolState.RxBuffer[4] & (int) 0xFF) << 8)
                            + (ProtocolState.RxBuffer[3] & (int) 0xFF);
                    if (ProtocolState.frame.length > 1400
                            || ProtocolState.frame.length < 0)
                        return -4;
                    if ((ProtocolState.RxBuffer[5] & (int) 0xff) == 0x81) {
                        if ((ProtocolState.RxBuffer[6] & (int) 0xff) == 0x81) {
                            ProtocolState.frame.length = ProtocolState.RxBuffer[7] & (int) 0xFF;
                            offset = 8;
                        } else if ((ProtocolState.RxBuffer[6] & (int) 0xff) == 0x82) {
                            ProtocolState.frame.length = (ProtocolState.RxBuffer[7] & (int) 0xFF) << 8;
                            ProtocolState.frame.length += ProtocolState.RxBuffer[8] & (int) 0xFF;
                            offset = 9;
                        } else {
                            ProtocolState.frame.length = ProtocolState.RxBuffer[6];
                        }
                        if (!fitsFrame(offset, ProtocolState.frame.length))
                            return -4;
                        System.arraycopy(ProtocolState.RxBuffer, offset, ProtocolState.frame.data, 0,
                                ProtocolState.frame.length);
                    }
                    break;
                case (byte) 0xB5:
                    // Without p1 the length sits in bytes 2..3 (little-endian), the tag in byte 4
                    // and the form selector in byte 5. Each inner form therefore starts one byte
                    // earlier than in the 0xB2 branch.
                    ProtocolState.frame.length = ((ProtocolState.RxBuffer[3] & (int) 0xFF) << 8)
                            + (ProtocolState.RxBuffer[2] & (int) 0xFF);
                    if (ProtocolState.frame.length > 1400
                            || ProtocolState.frame.length < 0)
                        return -4;
                    if ((ProtocolState.RxBuffer[4] & (int) 0xff) == 0x81) {
                        if ((ProtocolState.RxBuffer[5] & (int) 0xff) == 0x81) {
                            // On the 0x81 form, the length is byte 6 and data starts at offset 7.
                            ProtocolState.frame.length = ProtocolState.RxBuffer[6] & (int) 0xFF;
                        } else if ((ProtocolState.RxBuffer[5] & (int) 0xff) == 0x82) {
                            ProtocolState.frame.length = (ProtocolState.RxBuffer[6] & (int) 0xFF) << 8;
                            ProtocolState.frame.length += ProtocolState.RxBuffer[7] & (int) 0xFF;
                            offset = 8;
                        } else {
                            // The selector byte itself is the length here, so data begins right
                            // after it at byte 6.
                            ProtocolState.frame.length = ProtocolState.RxBuffer[5];
                            offset = 6;
                        }
                        if (!fitsFrame(offset, ProtocolState.frame.length))
                            return -4;
                        System.arraycopy(ProtocolState.RxBuffer, offset, ProtocolState.frame.data, 0,
                                ProtocolState.frame.length);
                    }
                    break;
                default:
                    ConnectionGuard.logError("未找到 " + ProtocolState.frame.cla + " 类型");
                    return -2;
            }
        }
        // Also reached when the mode is none of 0, 1 or 2. In that case only cla and ins have been
        // set, and 0 is returned.
        ConnectionGuard.logInfo("完成当前  "
                + ProtocolState.frame.cla + " 通道数据处理,总长：" + ProtocolState.frame.length);
        return 0;
    }

    /***
     * 发送AT指令
     *
     * @param cmd         用户命令数据（16进制字符串）
     * @param channelCode 用户逻辑通道
     * @param object      用户逻辑子通道
     * @return 0：发送成功
     * -1：命令为空或长度不是偶数
     * -2：channelCode无效
     * -3：channelCode无效
     * -4：命令数据为空
     * 其他：发送失败
     */
    public static int sendCommand(String cmd, String channelCode, String object) {
        // Stays null until one of the channelCode/object combinations below builds the bytes to
        // send.
        byte[] temp = null;
        // When the caller's input is not already TPDU-encoded, a card command is first rebuilt
        // as a counted TPDU string. A reader command (no channel) is a bare byte and is sent as is.
        if (!BleConfig.isTpduEncoded() && channelCode != null) {
            cmd = buildTpduString(cmd);
        }

        // Hex needs two characters per byte, so an odd count cannot map to whole bytes. The check
        // runs after any TPDU rebuild and so applies to the rebuilt string.
        if (null == cmd || (cmd.length() % 2 != 0)) {
            ConnectionGuard.logError("ERROR :: parameter is error!");
            return -1;
        }

        if (channelCode == null && object == null) {//不需要逻辑通道的情况
            // Without a channel the decoded bytes are the whole command, with no channel or length
            // header added.
            temp = HexCodec.hexToBytes(cmd);
        } else if (channelCode != null && object == null) {//需要逻辑通道的情况
            // Codes are compared case-sensitively, so a lowercase "a6" is rejected with -2.
            if (!"84".equals(channelCode) && !"A6".equals(channelCode)) {
                ConnectionGuard.logError("ERROR :: the channel of parameter is undiscovered");
                return -2;
            }
            // Adds the channel byte and a little-endian two-byte length in front of the payload.
            temp = buildEtcCommand(cmd, channelCode);
        } else if (channelCode != null && object != null) {//需要逻辑通道和子通道的情况
            // The five accepted codes are also compared case-sensitively, and a mismatch returns
            // -3.
            if (!"82".equals(channelCode) && !"C2".equals(channelCode) && !"A3".equals(channelCode)
                    && !"A0".equals(channelCode) && !"A4".equals(channelCode)) {
                ConnectionGuard.logError("ERROR :: the channel of parameter is undiscovered");
                return -3;
            }
            // Adds channel byte, sub-channel byte and a little-endian two-byte length in front of
            // the payload.
            temp = buildCommandWithChannel(cmd, channelCode, object);
        }
        int ii = temp.length;
        if (ii <= 0) {
            ConnectionGuard.logError("ERROR :: tempData.length is <= 0");
            return -4;
        }

        // The receive counters and buffers must be cleared before the first packet goes out,
        // because the reply can start arriving while later packets are still being written.
        // Without this, leftover rows or counts from the last response would be mixed into the new
        // one.
        resetReceiveState();
        // Mode 0 uses bare 0x50 packets; every other mode, including 3, sends 0x33 packets inside
        // the FE 01 wrapper.
        if (BleConfig.getMode() == 0) {
            return sendFramesMode0(temp, ii);
        } else {
            return sendFramesMode1(temp, ii);
        }
    }

    // 得到cmd的TPDU格式字符串, 如：03 02 78 XX 02 78 XX 02 78 XX
    // 输入的每段数据为：序号、长度、数据
    private static String buildTpduString(String cmd) {
        // Input is a run of segments, each made of an index byte, a length byte and that many data
        // bytes. Output is a count byte followed by each segment's length and data, in index
        // order. For example, 01 02 AA BB 02 01 CC becomes 02 02 AA BB 01 CC.
        int i, j, k, cmdIndex;
        int count; // 包的个数
        int cmdLen;

        // The rebuilt form drops one index byte per segment and adds one count byte, so it is
        // never longer than the input plus one.
        byte[] cmdData = HexCodec.hexToBytes(cmd);
        cmdLen = cmdData.length; // 单位是两个字符
        // Sized from the input, which holds every segment (up to 255 bytes) with two more bytes.
        byte cmdTPDU[] = new byte[cmdLen + 1];
        byte LITPDU[] = new byte[cmdLen];
        // Rows are addressed by segment index minus one, so segments are stored by their index
        // even when they arrive out of order.
        byte CMDTPDU[][] = new byte[cmdLen][cmdLen];

        // 数据拆包
        count = 0;
        for (cmdIndex = 0; cmdIndex < cmdLen; ) {
            // count is overwritten with each segment's index, so after the loop it holds the last
            // segment's index, which becomes the total. Segments must therefore be numbered 1..n
            // with n last.
            count = cmdData[cmdIndex++];
            int segmentLength = cmdData[cmdIndex++] & 0xFF;
            // The length is masked to 0..255 but stored back as a byte; the repack loop masks it
            // again before using it as a count.
            LITPDU[count - 1] = (byte) segmentLength;
            for (j = 0; j < segmentLength; j++) {
                CMDTPDU[count - 1][j] = cmdData[cmdIndex++];
            }
        }

        // 数据组包
        cmdTPDU[0] = (byte) count; // 共有多少包数据
        // j starts at 1 because position 0 already holds the count.
        for (i = 0, j = 1; i < count; i++) { // 组包
            cmdTPDU[j++] = (byte) LITPDU[i];
            for (k = 0; k < (LITPDU[i] & 0xFF); k++) {
                cmdTPDU[j++] = CMDTPDU[i][k];
            }
        }

        // Only the j bytes actually filled are kept, which drops the spare trailing entries of
        // cmdTPDU.
        byte[] DATA = new byte[j];
        System.arraycopy(cmdTPDU, 0, DATA, 0, j);
        String cmdTPDU_Str = HexCodec.bytesToHex(DATA);
        ConnectionGuard.logInfo("cmdTPDU_Str = " + cmdTPDU_Str);
        return cmdTPDU_Str;
    }

    /**
     * Called once per incoming notification with the bytes received so far in this piece. busy is
     * set only when an assembler returns 0, meaning every packet arrived and passed its XOR check.
     */
    public static void onReceive(byte[] buffer, int length) {
        int frame;
        ConnectionGuard.logInfo("BuleDoDataConstants.isFirstPacket: " + ProtocolState.isFirstPacket);
        // Mode 0 expects 0x50 packets, mode 3 broadcasts its own reassembly, and all other modes
        // parse wrapped 0x33 packets.
        if (BleConfig.getMode() == 0) {
            frame = parseFrameMode0(buffer, length);
        } else if (BleConfig.getMode() == 3) {
            // reassembleFrame delivers by broadcast, so frame is forced to -1 and busy is left
            // unchanged.
            reassembleFrame(buffer, length);
            frame = -1;
        } else {
            frame = parseFrameMode1(buffer, length);
        }
        // 完整获取到数据包,可以拼接APDU
        if (frame == 0)
            ProtocolState.busy = true;
    }

    /**
     * Result layout: channel byte, payload length low byte, length high byte, then the payload.
     * With cmdType "84" and payload 01 02 03 used as is, the result is 84 03 00 01 02 03.
     */
    private static byte[] buildEtcCommand(String cmdTpdu_Str, String cmdType) {
        int NumberOfTPDU;
        int NumberOfTPDU_L;
        int ETC_CMD_Len;
        byte cmdData[];
        byte ETC_CMD[];
        byte cmd_Type[];

        // When useLengthPrefix() is false the payload gets the 0x80 length header from
        // encodeLengthPrefixed; when it is true the hex is decoded as is. buildCommandWithChannel
        // picks these the other way round.
        if (!BleConfig.useLengthPrefix()) {
            cmdData = encodeLengthPrefixed(cmdTpdu_Str);
        } else {
            cmdData = HexCodec.hexToBytes(cmdTpdu_Str);
        }

        NumberOfTPDU = cmdData.length;
        ETC_CMD_Len = 1 + 2 + NumberOfTPDU;
        ETC_CMD = new byte[ETC_CMD_Len];
        // Only the first byte of the channel string is used.
        cmd_Type = HexCodec.hexToBytes(cmdType);
        ETC_CMD[0] = cmd_Type[0];
        // Length is split little-endian, keeping only 16 bits, so a payload over 65535 bytes
        // records a truncated length.
        NumberOfTPDU_L = NumberOfTPDU & 0x00FF;
        ETC_CMD[1] = (byte) NumberOfTPDU_L;
        NumberOfTPDU_L = (NumberOfTPDU & 0xFF00) >> 8;
        ETC_CMD[2] = (byte) NumberOfTPDU_L;
        System.arraycopy(cmdData, 0, ETC_CMD, 3, NumberOfTPDU);
        String ETC_CMD_Str = HexCodec.bytesToHex(ETC_CMD);
        ConnectionGuard.logInfo("ETC_CMD=" + ETC_CMD_Str);
        return ETC_CMD;
    }

    // 模式3下的数据重组，接收完整后广播给上层
    private static int reassembleFrame(byte[] buffer, int length) {
        // Joins mode 3 notifications into row 0 of MCU_Rx until the byte count reaches the header
        // total, then broadcasts row 0. Returns -1 when a piece is dropped or would overflow a
        // row, and 0 otherwise, including while still waiting for bytes.
        int ii;

        //接收首包
        if (buffer[0] == (byte) 0xFE && buffer[1] == (byte) 0x01) {
            // The whole first notification is copied into row 0, so it must fit there before any
            // counter changes.
            if (!fitsRow(0, 0, length)) {
                ConnectionGuard.logError("Error :: frame length out of range");
                return -1;
            }
            ProtocolState.revLen = 0;
            ProtocolState.countLength = length;
            ProtocolState.frameIndex = 0;
            // Bytes 2..3 give the expected total, big-endian, and it counts the header bytes too,
            // because countLength starts at the full first length. For example, 00 1E means the
            // frame is complete after 30 bytes.
            ProtocolState.maxLength =
                    ((buffer[2] & (int) 0xFF) << 8) + (buffer[3] & (int) 0xFF);
            if (BleConfig.getMode() != 2) {
                // Only the low four bits count, plus one. A byte 14 of 0x82 gives 2 + 1 = 3
                // packets.
                ProtocolState.sendPacketAmount = (buffer[14] & 0x0F) + 1;
            } else {
                ProtocolState.sendPacketAmount = (buffer[13] & 0x0F) + 1;
            }
            for (ii = 0; ii < length; ii++) {
                ProtocolState.MCU_Rx[ProtocolState.frameIndex][ii] = buffer[ii];
            }
            ConnectionGuard.logInfo("收到首包的头包数据，共 ： " + ProtocolState.sendPacketAmount
                    + " 包，当前包长 ："
                    + ProtocolState.maxLength);
        }
        //接收非首包的头包
        else if (buffer[0] == (byte) 0xFE && buffer[1] == (byte) 0x01
                && ProtocolState.countLength == ProtocolState.maxLength) {
            // A new header restarts the byte count for its packet at this notification's length.
            ProtocolState.countLength = length;
            if (BleConfig.getMode() != 2) {
                // Later packets count down toward zero, so subtracting from the total recovers the
                // row. With 3 packets and byte 14 equal to 1, the row is 3 - 1 - 1 = 1.
                ProtocolState.frameIndex = ProtocolState.sendPacketAmount - buffer[14] - 1;
            } else {
                ProtocolState.frameIndex = ProtocolState.sendPacketAmount - buffer[13] - 1;
            }
            ProtocolState.maxLength = ((buffer[2] & (int) 0xFF) << 8)
                    + buffer[3];
            if (!fitsRow(ProtocolState.frameIndex, 0, 7)) {
                ConnectionGuard.logError("Error :: frame index out of range");
                return -1;
            }
            for (ii = 0; ii < 7; ii++) {
                ProtocolState.MCU_Rx[ProtocolState.frameIndex][ii] = buffer[ii + 13];
            }
            ConnectionGuard.logInfo("收到非首包的头包数据，第 ： " + ProtocolState.sendPacketAmount
                    + " 包，当前包长 ："
                    + ProtocolState.maxLength);
        } else {
            // A continuation with no header started is dropped, and the next header is treated as
            // a fresh start.
            if (ProtocolState.countLength == 0) {
                ProtocolState.isFirstPacket = true;
                ConnectionGuard
                        .logError("WJDoDataConstants.BleCurrentRevLargeindex == 0");
                return -1;
            } else {
                // 后续数据追加到当前包
                if (!fitsRow(ProtocolState.frameIndex, ProtocolState.countLength, length)) {
                    ConnectionGuard.logError("Error :: frame length out of range");
                    return -1;
                }
                for (ii = 0; ii < length; ii++) {
                    ProtocolState.MCU_Rx[ProtocolState.frameIndex][ProtocolState.countLength
                            + ii] = buffer[ii];
                }
                ProtocolState.countLength += length;
            }
        }
        ConnectionGuard.logInfo("BuleDoDataConstants.BleCurrentRevLargeindex: "
                + ProtocolState.countLength + "  inputlen:" + length);

        // 是否接收完当前包
        if (ProtocolState.countLength >= ProtocolState.maxLength) {

            // The broadcast copies row 0 for countLength bytes; fitsRow has kept countLength
            // within that row's length.
            byte[] DATA_BUFF = new byte[ProtocolState.countLength];
            System.arraycopy(ProtocolState.MCU_Rx[0], 0, DATA_BUFF, 0,
                    ProtocolState.countLength);
            // 接收完成，广播数据
            Intent cloudIntent=new Intent(ETC_BROADCAST);
            // Setting the package makes the broadcast explicit, so only this app's receivers get
            // the data extra.
            cloudIntent.setPackage(BluetoothState.context.getPackageName());
            cloudIntent.putExtra("data", DATA_BUFF);
            BluetoothState.context.sendBroadcast(cloudIntent);
        }
        return 0;
    }

    /**
     * Decides the pause before each write chunk: a listed model gets 500 ms and any other gets 50
     * ms. It is called once per chunk, so the model is logged on every chunk.
     */
    private static boolean isSpecialDevice() {
        String phoneModel = Build.MODEL;
        ConnectionGuard.logInfo("当前设备：" + phoneModel);
        // 这些机型发送数据时加长延时
        if (phoneModel.toLowerCase().equalsIgnoreCase("GT-N7100")
                || phoneModel.toLowerCase().equalsIgnoreCase("GT-N7102")
                || phoneModel.toLowerCase().equalsIgnoreCase("GT-N7108")
                || phoneModel.toLowerCase().equalsIgnoreCase("GT-N7105")
                || phoneModel.toLowerCase().equalsIgnoreCase("GT-N719")) {
            return true;
        }
        return false;
    }

    /**
     * True when count bytes starting at start fit inside row row of MCU_Rx. The test is written as
     * start <= length - count so start + count cannot overflow. With a 40-byte row, start 30 and
     * count 10 pass, while count 11 fails.
     */
    private static boolean fitsRow(int row, int start, int count) {
        return row >= 0 && row < ProtocolState.MCU_Rx.length
                && start >= 0 && count >= 0
                && start <= ProtocolState.MCU_Rx[row].length - count;
    }

    /**
     * True when length bytes from offset fit in RxBuffer and the same count fits in frame.data
     * from index 0.
     */
    private static boolean fitsFrame(int offset, int length) {
        return offset >= 0 && length >= 0
                && offset <= ProtocolState.RxBuffer.length - length
                && length <= ProtocolState.frame.data.length;
    }

    /**
     * Adds a 0x80 byte and a length to the front of the payload. Under 128 bytes the length is one
     * byte; from 128 to 255 it is 0x81 and one byte; from 256 it is 0x82 and two big-endian bytes.
     * A 200-byte payload becomes 80 81 C8 plus the data, 203 bytes in all.
     */
    private static byte[] encodeLengthPrefixed(String cmdStr) {
        int indextemp;
        byte[] head = new byte[6];
        byte cmdData[];
        byte cmdTPDU[];

        cmdData = HexCodec.hexToBytes(cmdStr);
        indextemp = cmdData.length;
        // From here on indextemp holds the header size (2, 3 or 4), no longer the payload length.
        if (indextemp >= 256) {
            head[0] = (byte) 0x80;
            head[1] = (byte) 0x82;
            head[2] = (byte) ((indextemp >> 8) & 0xFF);
            head[3] = (byte) (indextemp & 0xFF);
            indextemp = 4;
        } else if (indextemp >= 128 && indextemp < 256) {
            head[0] = (byte) 0x80;
            head[1] = (byte) 0x81;
            head[2] = (byte) (indextemp & 0xFF);
            indextemp = 3;
        } else {
            head[0] = (byte) 0x80;
            head[1] = (byte) (indextemp & 0xFF);
            indextemp = 2;
        }
        // Only the used part of the six-byte head is copied in front of the payload.
        cmdTPDU = new byte[cmdData.length + indextemp];
        System.arraycopy(head, 0, cmdTPDU, 0, indextemp);
        System.arraycopy(cmdData, 0, cmdTPDU, indextemp, cmdData.length);

        return cmdTPDU;
    }

    /**
     * Result layout: channel byte, sub-channel byte, payload length low, length high, then the
     * payload. With channel "82", sub-channel "01" and payload AA BB used as is, the result is 82
     * 01 02 00 AA BB.
     */
    private static byte[] buildCommandWithChannel(String cmdStr,
                                                   String channelCode, String objectCode) {
        int indextemp;
        byte cmdData[];
        byte cmdTPDU[];

        // Here a true useLengthPrefix() adds the 0x80 header, the opposite choice from
        // buildEtcCommand.
        if (BleConfig.useLengthPrefix()) {
            cmdData = encodeLengthPrefixed(cmdStr);
        } else {
            cmdData = HexCodec.hexToBytes(cmdStr);
        }
        indextemp = cmdData.length;
        byte ETC_CMD_CHANNEL[] = HexCodec.hexToBytes(channelCode);
        byte ETC_CMD_OBJECT[] = HexCodec.hexToBytes(objectCode);

        cmdTPDU = new byte[cmdData.length + 4];

        cmdTPDU[0] = ETC_CMD_CHANNEL[0];
        cmdTPDU[1] = ETC_CMD_OBJECT[0];
        // The length written is that of the payload after any prefix was added.
        cmdTPDU[2] = (byte) (indextemp & 0x00FF);
        cmdTPDU[3] = (byte) ((indextemp >> 8) & 0xFF);
        System.arraycopy(cmdData, 0, cmdTPDU, 4, cmdData.length);
        String ETC_CMD_Str = HexCodec.bytesToHex(cmdTPDU);
        ConnectionGuard.logInfo("ETC_CMD=" + ETC_CMD_Str);
        return cmdTPDU;
    }

    // 认证，复合通道有分包
    private static int parseFrameMode0(byte[] modelData, int dataLength) {
        // Assembles mode 0 replies in the layout sendFramesMode0 uses: 0x50, a flag or number
        // pair, a length byte, data and an XOR byte. Each packet goes into its own MCU_Rx row.
        // Returns 0 once all packets are in and joined into RxBuffer, 1 while more are expected,
        // and -1 on a dropped piece, a bad bound or a checksum mismatch.
        int i = 0;

        // 是否是第一个包
        if (modelData[0] == (byte) 0x50
                && (byte) (modelData[1] & (byte) 0xf0) == (byte) 0x80
                && ProtocolState.isFirstPacket) {
            // The whole first notification is copied into row 0, so it must fit there before any
            // counter changes.
            if (!fitsRow(0, 0, dataLength)) {
                ConnectionGuard.logError("Error :: frame length out of range");
                return -1;
            }
            ProtocolState.isFirstPacket = false;
            ProtocolState.revLen = 0;
            ProtocolState.countLength = dataLength;
            // 整包命令的总包数
            ProtocolState.sendPacketAmount = modelData[2];
            // 当前大包的数据长度
            ProtocolState.maxLength = ((modelData[3] & (int) 0xFF));
            // The first packet always goes to row 0; later ones pick their row from byte 2.
            ProtocolState.frameIndex = 0;
            for (i = 0; i < dataLength; i++) {
                ProtocolState.MCU_Rx[ProtocolState.frameIndex][i] = modelData[i];
            }
            ConnectionGuard.logInfo("接收到首包帧头数据，共：" + ProtocolState.sendPacketAmount
                    + " 大包，头包数据长：" + ProtocolState.maxLength);
        } else {
            if (modelData[0] == (byte) 0x50
                    && modelData[1] == (byte) 0x00
                    && ProtocolState.countLength == BleConfig.getFrameSize() + 5) {

                // Later packets are numbered from 2, so packet 2 lands in row 1.
                int index = modelData[2] - 1;
                if (!fitsRow(index, 0, dataLength)) {
                    ConnectionGuard.logError("Error :: frame index out of range");
                    return -1;
                }
                // A later packet header is recognised only when the previous packet filled exactly
                // getFrameSize() + 5 bytes. With a frame size of 16 the previous count must be 21,
                // so a short packet is only ever the last one.
                ProtocolState.countLength = dataLength;
                // 记录当前大包的序号
                ProtocolState.frameIndex = index;
                // 记录当前大包的最大长度
                ProtocolState.maxLength = (modelData[3] & (int) 0xFF);

                for (i = 0; i < dataLength; i++) {
                    ProtocolState.MCU_Rx[ProtocolState.frameIndex][i] = modelData[i];
                }
                ConnectionGuard.logInfo("当前接受第：" + ProtocolState.sendPacketAmount
                        + " 大包，当前包数据长：" + ProtocolState.maxLength);

            } else {

                // Continuation bytes with no packet started are dropped, and the first-packet flag
                // is raised again.
                if (ProtocolState.countLength <= 0) {
                    ProtocolState.isFirstPacket = true;
                    ConnectionGuard
                            .logError("WJDoDataConstants.BleCurrentRevLargeindex == 0");
                    return -1;
                } else {
                    // 多个小包时候取数据，不用加数据头。
                    if (!fitsRow(ProtocolState.frameIndex, ProtocolState.countLength, dataLength)) {
                        ConnectionGuard.logError("Error :: frame length out of range");
                        return -1;
                    }
                    // Continuation bytes are added to the current row right after what it already
                    // holds.
                    for (i = 0; i < dataLength; i++) {
                        ProtocolState.MCU_Rx[ProtocolState.frameIndex][ProtocolState.countLength
                                + i] = modelData[i];
                    }
                    ProtocolState.countLength += dataLength;
                }
            }
        }

        // 当前大包是否接收完整
        if (ProtocolState.countLength >= ProtocolState.maxLength + 5) {

            // 包数据接收长度
            ProtocolState.revLen += ProtocolState.maxLength + 5;
            // 接收包计数
            ProtocolState.receivedPackets++;
            // The packet is complete once it holds 4 header bytes, maxLength data bytes and 1 XOR
            // byte; a length of 16 completes at 21 bytes.
            int BCCSum = 0;
            ConnectionGuard.logInfo("BuleDoDataConstants.BleCurrentRevLargeLen="
                    + ProtocolState.maxLength);
            // XOR of the header and data, maxLength + 4 bytes. Both sides are sign-extended bytes,
            // so the int result equals the stored byte exactly when the 8-bit XOR matches.
            for (i = 0; i < ProtocolState.maxLength + 4; i++) {
                BCCSum = BCCSum ^ ProtocolState.MCU_Rx[ProtocolState.frameIndex][i];
            }

            // The XOR byte is taken as the last byte received for this row, so extra trailing
            // bytes would move it.
            if (BCCSum != ProtocolState.MCU_Rx[ProtocolState.frameIndex][ProtocolState.countLength - 1]) {
                ConnectionGuard.logError("BCC校验错误： " + BCCSum
                        + " "
                        + ProtocolState.MCU_Rx[ProtocolState.frameIndex][ProtocolState.countLength - 1]);
                return -1;
            } else {
                ConnectionGuard.logInfo("Bcc校验Ok ："
                        + BCCSum + " 当接受总长度： " + ProtocolState.revLen); // 接收长度
            }
        }

        // Done when the completed packet count equals the total from the first header. The nonzero
        // test keeps a freshly reset state, where both counts are 0, from counting as done.
        if (ProtocolState.receivedPackets == ProtocolState.sendPacketAmount
                && ProtocolState.sendPacketAmount != 0) {
            // 完整命令拼接完成。
            ProtocolState.isFirstPacket = true;

            // 整取指定长度数据供上层APP使用
            for (i = 0; i < ProtocolState.receivedPackets; i++) {
                // Checks the header, the data span and the place in RxBuffer before copying, so a
                // corrupt length byte returns -1 instead of throwing.
                if (!fitsRow(i, 0, 4)
                        || !fitsRow(i, 4, ProtocolState.MCU_Rx[i][3] & (int) 0xFF)
                        || i * BleConfig.getFrameSize() + (ProtocolState.MCU_Rx[i][3] & (int) 0xFF)
                        > ProtocolState.RxBuffer.length) {
                    ConnectionGuard.logError("Error :: frame length out of range");
                    return -1;
                }
                for (int j = 0; j < (ProtocolState.MCU_Rx[i][3] & (int) 0xFF); j++) {
                    // Row i's data goes to i * frameSize, so the rows join without gaps only when
                    // every packet but the last carries a full frame. With frame size 16, row 1's
                    // data fills bytes 16..31.
                    ProtocolState.RxBuffer[i * BleConfig.getFrameSize() + j] = ProtocolState.MCU_Rx[i][j + 4];
                }
            }
            ConnectionGuard.logInfo("共接受数据：" + ProtocolState.receivedPackets + "包，长度："
                    + ProtocolState.revLen);
            return 0;
        }
        // 1 means the command is still incomplete, so onReceive leaves busy alone.
        return 1;
    }

    /**
     * Clears counters and fills the buffers with 0xFF before a new command. revLen and frameIndex
     * are not touched here; the first header of the next reply sets them.
     */
    private static void resetReceiveState() {
        ProtocolState.sendPacketAmount = 0x00;
        ProtocolState.receivedPackets = 0x00;
        ProtocolState.countLength = 0x00;
        ProtocolState.maxLength = 0x00;
        ProtocolState.isFirstPacket = true; // 首包数据包头
        int i;
        // Assumes MCU_Rx has at least 10 rows, each at least getFrameSize() + 20 bytes long.
        for (i = 0; i < 10; i++) {
            for (int j = 0; j < BleConfig.getFrameSize() + 20; j++) {
                ProtocolState.MCU_Rx[i][j] = (byte) 0xFF;
            }
        }
        // Assumes RxBuffer and frame.data each hold at least 1400 bytes.
        for (i = 0; i < 1400; i++) {
            ProtocolState.RxBuffer[i] = (byte) 0xFF;
            ProtocolState.frame.data[i] = (byte) 0xFF;
        }
    }

    /**
     * Assembles replies sent in the FE 01 wrapper built by sendWrappedFrame: a 12-byte wrapper
     * header, an inner 0x33 packet and a 2-byte trailer. Each packet's inner bytes after the 0x33
     * go into one MCU_Rx row. Return codes match parseFrameMode0: 0 when joined, 1 while
     * incomplete, -1 on error.
     */
    private static int parseFrameMode1(byte[] modelData, int dataLength) {
        int i;
        // A notification of 12 bytes or fewer cannot hold a wrapper header, so it is always
        // handled as continuation data.
        if (dataLength > 12) {
            // While a new command is awaited, this matches a first header when byte 12 is 0x33
            // or when byte 13 is 0x33.
            if ((dataLength > 12 && (modelData[0] & (int) 0xFF) == 0xFE && modelData[1] == 0x01 && (modelData[12] & (int) 0xff) == 0x33 && ProtocolState.isFirstPacket)
                    || ((modelData[13] & (int) 0xff) == 0x33 && ProtocolState.isFirstPacket)) {
                // Here maxLength is the total wrapper length, header and trailer included, unlike
                // the data-only length used in mode 0.
                ProtocolState.isFirstPacket = false;
                ProtocolState.revLen = 0;
                ProtocolState.countLength = dataLength;//当前数据接收长度
                ProtocolState.frameIndex = 0;//当前大包序号
                // Bytes 2..3 are the big-endian total written by sendWrappedFrame. An inner packet
                // of 9 bytes gives 12 + 9 + 2 = 23.
                ProtocolState.maxLength = ((modelData[2] & (int) 0xFF) << 8) + (modelData[3] & (int) 0xFF);//当前请求包数据长度
                // The normal form has 0x33 at byte 12 right after the wrapper header; the form
                // with 0x33 at byte 13 shifts every later position by one.
                if ((modelData[12] & (int) 0xff) == 0x33) {
                    ProtocolState.isSimpleFormat = false;
                    if (BleConfig.getMode() != 2) {
                        // The first packet's counter is 0x80 plus count minus one, so low nibble
                        // plus one is the count. For 3 packets, 0x82 gives 3. In mode 2 there is
                        // no 0x01 byte, so the counter sits one byte earlier.
                        ProtocolState.sendPacketAmount = (modelData[14] & 0x0F) + 1;
                    } else {
                        ProtocolState.sendPacketAmount = (modelData[13] & 0x0F) + 1;
                    }
                    // Seven bytes from 13 fill row positions 0..6. Later bytes are placed at
                    // countLength - 13, which continues this run directly when the first
                    // notification is 20 bytes long.
                    for (i = 0; i < 7; i++) {//取出CLA~P2
                        ProtocolState.MCU_Rx[ProtocolState.frameIndex][i] = modelData[i + 13];
                    }
                } else if ((modelData[13] & (int) 0xff) == 0x33) {
                    // Same as the normal form with every position one later: the counter comes
                    // from byte 15 (14 in mode 2) and the row is filled from byte 14.
                    ProtocolState.isSimpleFormat = true;
                    if (BleConfig.getMode() != 2) {
                        ProtocolState.sendPacketAmount = (modelData[15] & 0x0F) + 1;
                    } else {
                        ProtocolState.sendPacketAmount = (modelData[14] & 0x0F) + 1;
                    }
                    // Six bytes from 14 fill positions 0..5; later bytes go to countLength - 14,
                    // which lines up when the first notification is 20 bytes long.
                    for (i = 0; i < 6; i++) {
                        ProtocolState.MCU_Rx[ProtocolState.frameIndex][i] = modelData[i + 14];
                    }

                }
                ConnectionGuard.logInfo("收到首包的头包数据，共 ： " + ProtocolState.sendPacketAmount
                        + " 包，当前包长 ："
                        + ProtocolState.maxLength);

            } else if ((dataLength > 12 && (modelData[0] & (int) 0xFF) == 0xFE && modelData[1] == 0x01 && (modelData[12] & (int) 0xff) == 0x33)
                    || ((modelData[13] & (int) 0xff) == 0x33 && ProtocolState.countLength == ProtocolState.maxLength)) {
                // A new header restarts the byte count for its packet at this notification's
                // length.
                ProtocolState.countLength = dataLength;
                if (modelData[12] == 0x33) {
                    ProtocolState.isSimpleFormat = false;
                    if (BleConfig.getMode() != 2) {
                        // Later packets carry count minus their number, so subtracting from the
                        // count recovers the row. With 3 packets, packet 2 carries 1 and lands in
                        // row 3 - 1 - 1 = 1.
                        ProtocolState.frameIndex = ProtocolState.sendPacketAmount - modelData[14] - 1;
                    } else {
                        ProtocolState.frameIndex = ProtocolState.sendPacketAmount - modelData[13] - 1;
                    }
                    // Each packet carries its own total, so completion is judged per packet.
                    ProtocolState.maxLength = ((modelData[2] & (int) 0xFF) << 8)
                            + (modelData[3] & (int) 0xFF);
                    if (!fitsRow(ProtocolState.frameIndex, 0, 7)) {
                        ConnectionGuard.logError("Error :: frame index out of range");
                        return -1;
                    }
                    for (i = 0; i < 7; i++) {//取出CLA~P2
                        ProtocolState.MCU_Rx[ProtocolState.frameIndex][i] = modelData[i + 13];
                    }

                } else if (modelData[13] == 0x33) {
                    ProtocolState.isSimpleFormat = true;
                    if (BleConfig.getMode() != 2) {
                        ProtocolState.frameIndex = ProtocolState.sendPacketAmount - modelData[15] - 1;
                    } else {
                        ProtocolState.frameIndex = ProtocolState.sendPacketAmount - modelData[14] - 1;
                    }
                    ProtocolState.maxLength = ((modelData[2] & (int) 0xFF) << 8)
                            + (modelData[3] & (int) 0xFF);
                    if (!fitsRow(ProtocolState.frameIndex, 0, 6)) {
                        ConnectionGuard.logError("Error :: frame index out of range");
                        return -1;
                    }
                    for (i = 0; i < 6; i++) {
                        ProtocolState.MCU_Rx[ProtocolState.frameIndex][i] = modelData[i + 14];
                    }
                }
                ConnectionGuard.logInfo("收到非首包的头包数据，第 ： " + ProtocolState.sendPacketAmount
                        + " 包，当前包长 ："
                        + ProtocolState.maxLength);
            } else {
                // Continuation data with no header started is dropped, and the first-packet flag
                // is raised again.
                if (ProtocolState.countLength == 0) {
                    ProtocolState.isFirstPacket = true;
                    ConnectionGuard
                            .logError("WJDoDataConstants.BleCurrentRevLargeindex == 0");
                    return -1;
                } else {
                    if (dataLength == 10) {
                        ConnectionGuard
                                .logError("befor  BuleDoDataConstants.BleCurrentRevLargeindex: "
                                        + ProtocolState.countLength
                                        + "  inputlen:"
                                        + dataLength);
                    }
                    // The byte count includes the 13 or 14 wrapper bytes before the row data, so
                    // subtracting them gives the row position where the new bytes go.
                    if (!fitsRow(ProtocolState.frameIndex, ProtocolState.countLength
                            - (ProtocolState.isSimpleFormat ? 14 : 13), dataLength)) {
                        ConnectionGuard.logError("Error :: frame length out of range");
                        return -1;
                    }
                    // The chosen form must match the one recorded when this packet's header
                    // arrived, or the bytes would land one place off.
                    if (ProtocolState.isSimpleFormat) {
                        for (i = 0; i < dataLength; i++) {
                            ProtocolState.MCU_Rx[ProtocolState.frameIndex][ProtocolState.countLength
                                    - 14 + i] = modelData[i];
                        }
                    } else {
                        for (i = 0; i < dataLength; i++) {
                            ProtocolState.MCU_Rx[ProtocolState.frameIndex][ProtocolState.countLength
                                    - 13 + i] = modelData[i];
                        }
                    }
                    // The byte count keeps counting wrapper bytes, so it can be compared directly
                    // with the wrapper total in maxLength.
                    ProtocolState.countLength += dataLength;
                }
            }
        } else {
            // Short notifications follow the same rules as the continuation path above.
            if (ProtocolState.countLength == 0) {
                ProtocolState.isFirstPacket = true;
                ConnectionGuard
                        .logError("WJDoDataConstants.BleCurrentRevLargeindex == 0");
                return -1;
            } else {
                if (!fitsRow(ProtocolState.frameIndex, ProtocolState.countLength
                        - (ProtocolState.isSimpleFormat ? 14 : 13), dataLength)) {
                    ConnectionGuard.logError("Error :: frame length out of range");
                    return -1;
                }
                if (ProtocolState.isSimpleFormat) {
                    for (i = 0; i < dataLength; i++) {
                        ProtocolState.MCU_Rx[ProtocolState.frameIndex][ProtocolState.countLength
                                - 14 + i] = modelData[i];
                    }
                } else {
                    for (i = 0; i < dataLength; i++) {
                        ProtocolState.MCU_Rx[ProtocolState.frameIndex][ProtocolState.countLength
                                - 13 + i] = modelData[i];
                    }
                }
                ProtocolState.countLength += dataLength;
            }
        }
        ConnectionGuard.logInfo("BuleDoDataConstants.BleCurrentRevLargeindex: "
                + ProtocolState.countLength + "  inputlen:" + dataLength);
        // Done with this packet once every wrapper byte counted in its header has arrived.
        if (ProtocolState.countLength >= ProtocolState.maxLength) {

            // 包数据接收长度
            ProtocolState.revLen += ProtocolState.maxLength;
            // 接收包计数
            ProtocolState.receivedPackets++;
            // 参与校验的字节数：长度字节之前的头部加上数据
            int temp;
            // The checked span is the row header plus data: 0x01, counter and length byte in most
            // modes (3 bytes), or counter and length in mode 2 (2 bytes). A 4-byte payload gives
            // 7.
            if (BleConfig.getMode() != 2) {
                temp = (ProtocolState.MCU_Rx[ProtocolState.frameIndex][2] & (int) 0xFF) + 3;
            } else {
                temp = (ProtocolState.MCU_Rx[ProtocolState.frameIndex][1] & (int) 0xFF) + 2;
            }
            // The XOR byte sits just before the 2-byte trailer. Its row position is the byte count
            // minus the wrapper offset, minus one for the last index and two for the trailer. A
            // 23-byte packet in the normal form puts it at 23 - 13 - 3 = 7.
            int bccIndex = ProtocolState.countLength
                    - (ProtocolState.isSimpleFormat ? 14 : 13) - 3;
            if (!fitsRow(ProtocolState.frameIndex, 0, temp)
                    || !fitsRow(ProtocolState.frameIndex, bccIndex, 1)) {
                ConnectionGuard.logError("Error :: frame length out of range");
                return -1;
            }
            // Both sides are sign-extended bytes, so the int XOR equals the stored byte exactly
            // when the 8-bit XOR matches.
            int BCCSum = 0;
            for (i = 0; i < temp; i++) {
                BCCSum = BCCSum ^ ProtocolState.MCU_Rx[ProtocolState.frameIndex][i];
            }
            // The index read here equals bccIndex for either form.
            if (ProtocolState.isSimpleFormat) {
                if (BCCSum != ProtocolState.MCU_Rx[ProtocolState.frameIndex][ProtocolState.countLength - 14 - 3]) {
                    ConnectionGuard.logError("BCC校验错误： " + BCCSum
                            + " "
                            + ProtocolState.MCU_Rx[ProtocolState.frameIndex][bccIndex]);
                    return -1;
                } else {
                    ConnectionGuard.logInfo("Bcc校验Ok ："
                            + BCCSum + " 当接受总长度： " + ProtocolState.revLen); // 接收长度

                }
            } else {
                if (BCCSum != ProtocolState.MCU_Rx[ProtocolState.frameIndex][ProtocolState.countLength - 13 - 3]) {
                    ConnectionGuard.logError("BCC校验错误： " + BCCSum
                            + " "
                            + ProtocolState.MCU_Rx[ProtocolState.frameIndex][bccIndex]);
                    return -1;
                } else {
                    ConnectionGuard.logInfo("Bcc校验Ok ："
                            + BCCSum + " 当接受总长度： " + ProtocolState.revLen); // 接收长度

                }
            }


        }

        // Done when the completed packet count equals the count from the first header; the nonzero
        // test keeps a freshly reset state from counting as done.
        if (ProtocolState.receivedPackets == ProtocolState.sendPacketAmount
                && ProtocolState.sendPacketAmount != 0) {
            ProtocolState.isFirstPacket = true;

            // 整取指定长度数据供上层APP使用
            for (i = 0; i < ProtocolState.receivedPackets; i++) {
                int temp;
                // Rows start with 0x01, counter and length in most modes, but only counter and
                // length in mode 2, so data starts at 3 or 2 and the length byte sits just before
                // it.
                if (BleConfig.getMode() != 2) {
                    temp = 3;
                } else {
                    temp = 2;
                }
                if (!fitsRow(i, 0, temp)
                        || !fitsRow(i, temp, ProtocolState.MCU_Rx[i][temp - 1] & (int) 0xFF)
                        || i * BleConfig.getFrameSize() + (ProtocolState.MCU_Rx[i][temp - 1] & (int) 0xFF)
                        > ProtocolState.RxBuffer.length) {
                    ConnectionGuard.logError("Error :: frame length out of range");
                    return -1;
                }
                // Each row's data goes to i * frameSize, so the rows join without gaps only when
                // every packet but the last is a full frame. revLen, summed from wrapper totals,
                // also counts framing bytes.
                for (int j = 0; j < (ProtocolState.MCU_Rx[i][temp - 1] & (int) 0xFF); j++) {
                    ProtocolState.RxBuffer[i * BleConfig.getFrameSize() + j] = ProtocolState.MCU_Rx[i][j + temp];
                }
            }
            ConnectionGuard.logInfo("共接受数据：" + ProtocolState.receivedPackets + "包，长度："
                    + ProtocolState.revLen);
            return 0;
        }

        // 1 means more bytes or packets are expected for this command.
        return 1;
    }

    // 认证，TPDU接口有分包
    private static int sendFramesMode0(byte[] CmdData, int CmdDataLen) {
        // Splits the command into ceil(length / frameSize) packets, each 0x50, two flag or number
        // bytes, a length byte, data and an XOR byte. 40 bytes with frame size 16 become packets
        // of 16, 16 and 8 bytes, numbered 1 to 3.
        int sendIndex = 1; // 当前第几个包
        int maxBagLen = BleConfig.getFrameSize();
        // The count is stored in one byte below, so it only survives up to 255 packets.
        int frameSize = (CmdDataLen / maxBagLen);
        int currentLength;

        byte[] subPacket = new byte[maxBagLen + 5];

        if ((CmdDataLen % maxBagLen) != 0) {
            frameSize += 1;
        }
        currentLength = 0; //  当前拷贝的数据的起始位置
        while (frameSize >= sendIndex) {
            // Every packet starts with 0x50, which parseFrameMode0 matches on the receive side.
            subPacket[0] = (byte) 0x50; // 命令包

            // The first packet carries 0x80 and the total count. For 3 packets the header starts
            // 50 80 03.
            if (sendIndex == 1) {
                subPacket[1] = (byte) 0x80; // 用于区分多大包数据
                subPacket[2] = (byte) frameSize; // 首包总包数
            } else {
                // Later packets carry their number as a big-endian pair, so the receiver sees 00
                // 02, 00 03 and so on and subtracts one for the row.
                subPacket[1] = (byte) (sendIndex >> 8);
                subPacket[2] = (byte) (sendIndex & 0xFF);
            }

            // Only the last packet can be shorter; shrinking maxBagLen here affects no later
            // packet because the loop ends after it.
            if (CmdDataLen < (maxBagLen + currentLength)) {
                maxBagLen = CmdDataLen - currentLength;
            }
            subPacket[3] = (byte) maxBagLen;

            // 拷贝数据
            System.arraycopy(CmdData, currentLength, subPacket, 4, maxBagLen);
            // The XOR covers the four header bytes and the data, then is placed right after them.
            int countCheck = 4 + maxBagLen;

            // 计算校验和
            byte checkSum = 0x00;
            for (int i = 0; i < countCheck; i++) {
                checkSum = (byte) (checkSum ^ subPacket[i]);
            }
            subPacket[countCheck++] = checkSum;
            // Each packet is written in full before the next one is built; the first failed write
            // stops the rest.
            int bleErrorCode = writeInChunks(subPacket, countCheck);

            sendIndex++;
            currentLength = currentLength + maxBagLen;
            // 检验发送结果是否超时或失败
            if (bleErrorCode != 0) {
                return bleErrorCode;
            }

        }
        return 0;
    }

    // 复合通道有分包
    private static int sendFramesMode1(byte[] CmdData, int CmdDataLen) {
        // Splits the command like sendFramesMode0 but builds 0x33 packets, each sent inside an FE
        // 01 wrapper with its number as the sequence byte.
        int sendIndex = 1; // 当前第几个包
        int maxBagLen = BleConfig.getFrameSize();
        int frameSize = (CmdDataLen / maxBagLen);
        int currentLength;

        // Room for the longest packet: up to 4 header bytes (3 in mode 2), a full frame and the
        // XOR byte.
        byte[] subPacket = new byte[maxBagLen + 5];

        if ((CmdDataLen % maxBagLen) != 0) {
            frameSize += 1;
        }
        currentLength = 0; //  当前拷贝的数据的起始位置
        while ((frameSize) >= (sendIndex)) {
            // The receive side finds packet headers by this 0x33 at byte 12 or 13 of the wrapper.
            subPacket[0] = (byte) 0x33; // 命令包
            int tempNum = 2;
            // Every mode except 2 puts a 0x01 byte before the counter; mode 2 leaves it out, so
            // the counter is at byte 1.
            if (BleConfig.getMode() != 2) {
                subPacket[1] = 1;
            } else {
                tempNum = 1;
            }

            // The counter counts down: the first packet carries 0x80 plus count minus one, and
            // later ones carry count minus their number. For 3 packets this gives 0x82, 0x01,
            // 0x00.
            if (sendIndex == 1) {
                subPacket[tempNum] = (byte) (frameSize - 1 + 0x80); // 用于区分多大包数据
            } else {
                subPacket[tempNum] = (byte) (frameSize - 1 - (sendIndex - 1));
            }
            tempNum++;
            // Only the last packet can be shorter than a full frame.
            if (CmdDataLen < (maxBagLen + currentLength)) {
                maxBagLen = CmdDataLen - currentLength;
            }
            subPacket[tempNum++] = (byte) maxBagLen;

            // 拷贝数据
            System.arraycopy(CmdData, currentLength, subPacket, tempNum, maxBagLen);
            int countCheck = tempNum + maxBagLen;

            // 计算校验和
            byte checkSum = 0x00;
            // The checksum excludes the leading 0x33 and its own slot at countCheck.
            for (int i = 1; i < countCheck; i++) {
                checkSum = (byte) (checkSum ^ subPacket[i]);
            }
            subPacket[countCheck++] = checkSum;
            // The first failed write stops the sequence before any counter advances.
            int bleErrorCode = sendWrappedFrame(subPacket, countCheck, sendIndex);
            if (bleErrorCode != 0) {
                return bleErrorCode;
            }

            sendIndex++;
            currentLength = currentLength + maxBagLen;
            ConnectionGuard.logInfo("当前发送第" + (sendIndex - 1) + "大包，长度"
                    + maxBagLen + "...." + bleErrorCode);
        }
        return 0;
    }

    // 给分包数据加上帧头和帧尾后发送
    private static int sendWrappedFrame(byte[] data, int length, int sequence) {
        // Adds a 12-byte header and a 2-byte trailer. A 9-byte packet becomes 23 bytes, with 00 17
        // in bytes 2..3.
        int totalLength = length + 14;
        byte[] wrapped = new byte[totalLength];
        wrapped[0] = (byte) 0xFE;
        wrapped[1] = 0x01;
        wrapped[2] = (byte) ((totalLength >> 8) & 0xFF);
        // The total is written big-endian in bytes 2..3, which parseFrameMode1 reads back as
        // maxLength.
        wrapped[3] = (byte) totalLength;
        wrapped[4] = 0x75;
        wrapped[5] = 0x31;
        wrapped[6] = 0x00;
        wrapped[7] = (byte) sequence;
        wrapped[8] = 0x0A;
        wrapped[9] = 0x00;
        wrapped[10] = 0x12;
        // Only the low byte of the inner length fits here; the packet starts at byte 12, where the
        // receiver looks for 0x33.
        wrapped[11] = (byte) length;
        System.arraycopy(data, 0, wrapped, 12, length);
        int index = 12 + length;
        // The 2-byte trailer is why the receiver looks for the XOR byte three places before the
        // end of the byte count.
        wrapped[index++] = 0x18;
        wrapped[index++] = 0x00;
        return writeInChunks(wrapped, index);
    }

    /**
     * Writes the buffer in chunks of at most 20 bytes, pausing before each one. The first nonzero
     * result from send is returned, -1 if the link is not ready for a chunk, and 0 otherwise.
     */
    private static int writeInChunks(byte[] data, int totalLength) {
        // A 23-byte frame goes out as 20 bytes, then 3.
        int writeResult = 0;
        byte[] tempData = new byte[totalLength];

        // 拷贝数据
        System.arraycopy(data, 0, tempData, 0, tempData.length);

        // The loop limit comes from writeChunkSize. The break below ends the loop once every byte
        // is consumed.
        int frameSize = (tempData.length / ProtocolState.writeChunkSize);
        int currentLength;
        int maxBagLen = 20;
        // Rounds up so a partial final piece still gets a pass.
        if ((tempData.length % ProtocolState.writeChunkSize) != 0) {
            frameSize += 1;
        }

        currentLength = 0; //  当前拷贝的数据的起始位置

        for (int sendIndex = 1; sendIndex <= frameSize; sendIndex++) {
            // The model is checked again for every chunk.
            boolean slowDevice = isSpecialDevice(); // 是否加延时

            // Each chunk, including the first, waits first. An interrupt is printed and the write
            // goes on without finishing the pause.
            try {
                if (slowDevice) {
                    Thread.sleep(500);
                } else {
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Only the last chunk is shorter than 20 bytes.
            if (tempData.length < (maxBagLen + currentLength)) {
                maxBagLen = tempData.length - currentLength;
            }

            byte subPacket[] = new byte[maxBagLen]; // 负责存储拷贝的数据
            // 拷贝数据
            System.arraycopy(tempData, currentLength, subPacket, 0, maxBagLen);
            // 发送
            if (ConnectionGuard.isConnectionReady() && (maxBagLen > 0)) {
                writeResult = BluetoothState.scanner.writeData(subPacket);
                if (writeResult != 0) {
                    return writeResult;
                }
            } else {
                ConnectionGuard.logError("Error::Do getCheck() return false!");
                return -1;
            }
            currentLength = currentLength + maxBagLen;
            // Stops as soon as every byte has gone out, whatever loop count writeChunkSize
            // produced.
            if ((tempData.length - currentLength) <= 0) {
                break;
            }
        }

        // Reached after the last chunk, or at once when there is nothing to write.
        return 0;
    }
}
