/*
 * Frames request messages for mode 2 and reassembles the replies. sendFrames cuts a message into
 * packets of at most 95 data bytes. Each packet has a 0x33 start byte, the message sequence
 * number, a count of packets still to come, the data length and an XOR checksum, and is pushed
 * through ProtoBleTransport. Incoming bytes reach receiveBuffer through writeBytes, and
 * receiveFrame reads them back into one message. A reply must start with the type paired to its
 * request (A2/B2, A3/B3, A4/B4, AE/BE) followed by a zero status byte, and must carry the frameSeq
 * of the latest send.
 */
package com.lannovio.bluetooth.manage;

public class FrameProtocol {
    /**
     * Largest message in either direction; each request method allocates a message buffer of this
     * size, which receiveFrame then fills.
     */
    private static int bufferSize = 1200;
    /**
     * Holds one received packet: 4 header bytes, up to 95 data bytes and the checksum byte.
     */
    private static int smallBufferSize = 100;
    private static int chunkSize = 95;
    private static int timeoutMs = 5000;
    private static DataBuffer receiveBuffer = new DataBuffer();
    private static int frameSeq = 0;

    private static int readBytes(byte[] arr, int offset, int len) {
        return receiveBuffer.read(arr, offset, len);
    }

    /**
     * XOR of bytes 1 to len-1, so the 0x33 start byte is excluded.
     */
    private static byte checksum(byte[] data, int len) {
        byte sum = 0;
        for (int i = 1; i < len; i++)
            sum ^= data[i];
        return sum;
    }

    /**
     * Clears the receive buffer first, so bytes that arrived before this request are dropped. A
     * 200-byte message becomes three packets of 95, 95 and 10 bytes, with count bytes 0x82, 0x01
     * and 0x00; the high bit marks the first packet. frameSeq wraps from 15 to 0.
     */
    private static boolean sendFrames(byte[] data, int len) {
        reset();
        if (len == 0 || len > bufferSize)
            return false;
        byte[] buffer;
        int offset = 0, pktCount = 0, pktNum = 0;

        pktNum = len / chunkSize;
        if (len % chunkSize != 0)
            pktNum++;
        frameSeq++;
        if (frameSeq > 0x0F)
            frameSeq = 0x00;

        int frameLen = 0;
        pktCount = 1;
        offset = 0;
        do {
            frameLen = len <= chunkSize ? len : chunkSize;
            buffer = new byte[frameLen + 4 + 1];
            buffer[0] = 0x33;
            buffer[1] = (byte)frameSeq;
            // number of packets still following this one
            int remaining = (pktNum - pktCount) & 0x7f;
            if (pktCount == 1)
                buffer[2] = (byte)(0x80 | remaining);
            else
                buffer[2] = (byte)remaining;
            buffer[3] = (byte)(frameLen & 0xff);
            System.arraycopy(data, offset, buffer, 4, frameLen);
            offset += frameLen;
            len -= frameLen;
            // frameLen now indexes the checksum byte after the 4-byte header and the data.
            frameLen += 4;
            buffer[frameLen] = checksum(buffer, frameLen);
            BleUtil.writeBleLog("send frame:" + BleUtil.bytesToHex(buffer, 0, buffer.length));
            ProtoBleTransport.sendDataPush(buffer);
            pktCount++;
        } while (len > 0);
        return true;
    }

    /**
     * Returns the number of message bytes gathered into buf, -2 on timeout, or -3 for a bad
     * length, a skipped packet, a message over bufferSize or a sequence number other than
     * expectSeq. The first wait is 5000 ms; after each packet it becomes 1000 ms from that
     * packet's arrival.
     */
    public static int receiveFrame(byte expectSeq, byte[] buf) {
        byte[] buffer = new byte[smallBufferSize];
        int index = 0;
        int timeout = timeoutMs;

        byte lastSeq, seqStatus;
        int offset = 0, frameLen = 0;
        boolean isFirstPacket;

        lastSeq = 0;offset = 0;frameLen = 0;seqStatus = 0;isFirstPacket = false;
        long now = System.currentTimeMillis();
        while (true) {
            // Bytes are dropped one at a time until a 0x33 start byte appears.
            if (readBytes(buffer, 0, 1) > 0) {
                if (buffer[0] == 0x33) {
                    while (available() < 4) {
                        BleUtil.sleep(30);
                        if (System.currentTimeMillis() - now > timeout)
                            return -2;
                    }
                    // Reads the sequence, count, length and first data byte, so the data starts at
                    // 4 and the checksum sits at 4 + readLen.
                    if (readBytes(buffer, 1, 4) != 4)
                        return -3;
                    int readLen = buffer[3] & 0xff;
                    if (readLen + 5 > buffer.length)
                        return -3;
                    while (available() < readLen) {
                        BleUtil.sleep(30);
                        if (System.currentTimeMillis() - now > timeout)
                            return -2;
                    }
                    if (readBytes(buffer, 5, readLen) != readLen)
                        return -3;
                    BleUtil.writeBleLog("recv frame:" + BleUtil.bytesToHex(buffer, 0, readLen + 4));
                    byte sum = checksum(buffer, readLen + 4);
                    // A checksum mismatch is logged and the packet is still processed.
                    if (buffer[4 + readLen] != sum)
                        BleUtil.writeBleLog("receive checksum err:(" + (int)sum + "," + (int)buffer[3 + readLen] + ")");
                    index = buffer[2] & 0x7f;
                    // A first packet restarts assembly. Later counts must drop by one per packet;
                    // a repeated count is treated as a resend and its data ignored, and any other
                    // value returns -3.
                    if ((buffer[2] & 0x80) == 0x80) {
                        isFirstPacket = true;
                        seqStatus = 0;
                        frameLen = 0;
                        offset = 0;
                        lastSeq = (byte)(buffer[2] & 0x7f);
                    } else {
                        if (lastSeq != 0) {
                            if (lastSeq == index)
                                seqStatus = 1;
                            else if (lastSeq == index + 1)
                                seqStatus = 0;
                            else
                                seqStatus = 2;
                        }
                        lastSeq = (byte)index;
                    }
                    if (seqStatus == 0) {
                        frameLen += readLen;
                        if (frameLen <= bufferSize)
                            System.arraycopy(buffer, 4, buf, offset, readLen);
                        else
                            return -3;
                        offset += readLen;
                    }
                    else if (seqStatus == 2) {
                        BleUtil.writeBleLog("lost packet!");
                        return -3;
                    }
                    timeout = 1000;
                    now = System.currentTimeMillis();
                    // A count of 0 marks the last packet of the message.
                    if (index == 0)
                        break;
                    continue;
                }
            } else {
                BleUtil.sleep(100);
            }
            if (System.currentTimeMillis() - now > timeout)
                return -2;
        }
        if (!isFirstPacket)
            return -3;
        // Only the sequence number of the last packet read is compared.
        if (expectSeq != buffer[1]) {
            System.out.println("receive Package SN err");
            return -3;
        }
        index = buf[1] & 0xff;
        BleUtil.writeBleLog("recv data:" + BleUtil.bytesToHex(buf, 0, offset));
        System.out.println("recvBleFrame: len = " + offset);
        return offset;
    }

    /**
     * Expects the sequence number of the latest send and retries receiveFrame after other errors
     * until 5000 ms pass, but gives up at the first timeout; every failure comes back as -2.
     */
    public static int receiveResponse(byte[] data) {
        int timeout = timeoutMs;
        byte rxSn = (byte)frameSeq;
        int length;
        long start = System.currentTimeMillis();
        do {
            length = receiveFrame(rxSn, data);
            if (length > 0)
                return length;
            if (length == -2)
                break;
        } while (System.currentTimeMillis() - start <= timeout);
        return -2;
    }

    public static void reset() {
        receiveBuffer.clear();
    }

    public static void writeBytes(byte[] buffer, int offset, int len) {
        receiveBuffer.write(buffer, offset, len);
    }

    /**
     * Sends the 3-byte message AE 01 C3, laid out as sendBlock builds it, and only checks that
     * some reply arrived.
     */
    public static boolean selfTest() {
        byte[] data = new byte[bufferSize];
        data[0] = (byte)0xAE;
        data[1] = 1;
        data[2] = (byte)0xC3;
        if (!sendFrames(data, 3))
            return false;
        if (receiveResponse(data) > 0)
            return true;
        return false;
    }

    private static int available() {
        return receiveBuffer.available();
    }

    /**
     * Returns the whole reply buffer, not just its used length, when it carries type 0xB2 and
     * status 0.
     */
    public static byte[] queryInfo() {
        byte[] data = new byte[bufferSize];
        data[0] = (byte)0xA2;
        if (!sendFrames(data, 1))
            return null;
        int responseLen = receiveResponse(data);
        if (responseLen <= 0)
            return null;
        if (data[0] != (byte)0xB2)
            return null;
        if (data[1] != 0x00)
            return null;
        return data;
    }

    /**
     * Sends the one-byte block CC and, when byte 3 of the reply echoes CC, decodes 100 bytes from
     * offset 4 as GBK.
     */
    public static String readName() {
        byte[] cmd = new byte[2];
        cmd[0] = 1;
        cmd[1] = (byte)0xCC;
        byte[] data = sendBlock(cmd);
        if (data == null)
            return null;
        if (data[3] != (byte)0xCC)
            return null;
        return BleUtil.bytesToGbkString(data, 4, 100);
    }

    /**
     * block[0] counts the bytes after it, so the message is 0xAE followed by length+1 bytes of
     * block; e.g. {1, 0xCC} sends AE 01 CC.
     */
    public static byte[] sendBlock(byte[] block) {
        byte[] data = new byte[bufferSize];
        data[0] = (byte)0xAE;
        int length = block[0] & 0xff;
        System.arraycopy(block, 0, data, 1, length + 1);
        if (!sendFrames(data, 1 + length + 1))
            return null;
        if (receiveResponse(data) <= 0)
            return null;
        if (data[0] != (byte)0xBE)
            return null;
        if (data[1] != 0x00)
            return null;
        return data;
    }

    /**
     * The message is 0xA4, the secure flag, the command length low byte first, then the command.
     * It is rebuilt and resent once if the reply times out, because receiveResponse overwrote
     * data. The reply's length sits at bytes 3 and 4, low byte first (e.g. 10 00 for 16). That
     * many bytes from offset 5 come back as hex, and a zero length returns null.
     */
    public static String sendCommand(boolean secure, byte[] command) {
        byte[] data = new byte[bufferSize];
        int index = 0;
        int responseLen = 0;
        for (index = 0; index < 2; index++) {
            data[0] = (byte)0xA4;
            data[1] = secure ? (byte)1 : 0;
            data[2] = (byte)(command.length & 0xff);
            data[3] = (byte)((command.length >> 8) & 0xff);
            System.arraycopy(command, 0, data, 4, command.length);
            if (!sendFrames(data, command.length + 4))
                return null;
            responseLen = receiveResponse(data);
            if (responseLen != -2)
                break;
            System.out.println("重发数据!");
        }
        if (responseLen <= 0)
            return null;
        if (data[0] != (byte)0xB4)
            return null;
        if (data[1] != 0x00)
            return null;
        int len = ((data[4] << 8) & 0xff00) | (data[3] & 0xff);
        if (len == 0)
            return null;
        if (len + 5 > data.length)
            return null;
        return BleUtil.bytesToHex(data, 5, len);
    }

    /**
     * Same exchange as sendCommand, with type 0xA3 and reply type 0xB3.
     */
    public static String sendRequest(boolean secure, byte[] request) {
        byte[] data = new byte[bufferSize];
        int index = 0;
        int responseLen = 0;
        for (index = 0; index < 2; index++) {
            data[0] = (byte)0xA3;
            data[1] = secure ? (byte)1 : 0;
            data[2] = (byte)(request.length & 0xff);
            data[3] = (byte)((request.length >> 8) & 0xff);
            System.arraycopy(request, 0, data, 4, request.length);
            if (!sendFrames(data, request.length + 4))
                return null;
            responseLen = receiveResponse(data);
            if (responseLen != -2)
                break;
            System.out.println("重发数据!");
        }
        if (responseLen <= 0)
            return null;
        if (data[0] != (byte)0xB3)
            return null;
        if (data[1] != 0x00)
            return null;
        int len = ((data[4] << 8) & 0xff00) | (data[3] & 0xff);
        if (len == 0)
            return null;
        if (len + 5 > data.length)
            return null;
        return BleUtil.bytesToHex(data, 5, len);
    }
}
