/*
 * Speaks a second, length-prefixed protocol that carries protobuf messages over another GATT
 * characteristic. An outgoing message gets an 8-byte header (magic, version, big-endian total
 * length, command id, sequence) and goes out in 20-byte writes. Incoming writes go to
 * processProtoFrame, which reassembles a frame, answers auth (10001) and init (10003) requests at
 * once and hands data requests (10002) to FrameProtocol. One static frameHeader serves both
 * directions, so a reply goes out with the magic, version and sequence of the frame just received.
 */
package com.lannovio.bluetooth.manage;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Date;
import java.util.UUID;

import proto.ble.air.message.AuthRequest;
import proto.ble.air.message.AuthResponse;
import proto.ble.air.message.BaseResponse;
import proto.ble.air.message.DataPush;
import proto.ble.air.message.DataRequest;
import proto.ble.air.message.DataType;
import proto.ble.air.message.InitRequest;
import proto.ble.air.message.InitResponse;
import proto.ble.air.message.PushHeader;

public class ProtoBleTransport {
    static BluetoothGatt gatt;

    /**
     * Holds the header of the last received frame and the fields of the next one sent;
     * sendProtoFrame reads magic, version, cmdId and seq from it.
     */
    private static FrameHeader frameHeader = new FrameHeader();
    /**
     * Reassembly area for one incoming frame, so a frame longer than 200 bytes never completes.
     */
    private static byte[] recvBuffer = new byte[200];
    private static byte[] sendBuffer = new byte[200];
    private static int protoLength = 0;
    private static int recvOffset = 0;

    /**
     * Set from another thread by onAck and polled by writeChunk.
     */
    private static volatile boolean ackReceived = false;

    public static void onAck() {
        ackReceived = true;
    }

    public static void setGatt(BluetoothGatt bluetoothGatt) {
        ProtoBleTransport.gatt = bluetoothGatt;
        recvOffset = 0;
    }

    /**
     * Wraps packet in a DataPush of type 0 and sends it as command 30001 with sequence 0. Magic
     * and version are whatever frameHeader last held.
     */
    public static boolean sendDataPush(byte[] packet) {
        DataPush.Builder push = DataPush.newBuilder();
        push.setHeader(PushHeader.getDefaultInstance());
        push.setData(ByteString.copyFrom(packet));
        push.setType(DataType.forNumber(0));
        DataPush response = push.build();
        byte[] responseBytes = response.toByteArray();

        frameHeader.cmdId = 30001;
        frameHeader.seq = 0;
        return sendProtoFrame(responseBytes);
    }

    /**
     * Writes one chunk to characteristic FEC7 of service FEE7. Only command 30001 waits for onAck,
     * polling every 25 ms up to 7 times (about 175 ms) and writing a second time if no ack comes;
     * other commands get one write and a fixed 30 ms pause.
     */
    private static boolean writeChunk(byte[] dataChunk, int nCmdId) {
        if (dataChunk == null)
            return false;
        if (gatt == null) {
            BleUtil.writeBleLog("Ble Disconnected");
            return false;
        }

        System.out.println("data.len=" + dataChunk.length);
        ackReceived = false;

        UUID gattService = UUID.fromString("0000FEE7-0000-1000-8000-00805F9B34FB");
        UUID gattCharacteristic = UUID
                .fromString("0000FEC7-0000-1000-8000-00805F9B34FB");
        BluetoothGattCharacteristic characteristic = gatt.getService(gattService).getCharacteristic(
                gattCharacteristic);
        characteristic.setValue(dataChunk);
        BleUtil.writeBleLog("send frame:" + BleUtil.bytesToHex(dataChunk, 0, dataChunk.length));
        BleUtil.writeBleLog("now = " + System.currentTimeMillis());

        for (int i = 0; i < 2; i++) {
            gatt.writeCharacteristic(characteristic);
            if (nCmdId == 30001) {
                int count = 0;
                while (true) {
                    BleUtil.sleep(25);
                    if (ackReceived)
                        break;
                    if (count <= 5)
                        count++;
                    else {
                        count++;
                        break;
                    }
                }
                if (ackReceived) {
                    BleUtil.writeBleLog("wait "+((count+1)*25)+"ms");
                    return true;
                }
                BleUtil.writeBleLog("resend data");
            }
            else {
                BleUtil.sleep(30);
                break;
            }
        }
        // only the data push (30001) waits for the device's ack; without it both tries failed
        return nCmdId != 30001;
    }

    /**
     * Builds the header plus sendData and sends them in 20-byte chunks, stopping at the first
     * failed write; a 30-byte message makes a 38-byte frame, sent as 20 and 18 bytes.
     */
    public static boolean sendProtoFrame(byte[] sendData) {
        if (sendData == null) {
            return false;
        }

        protoLength = sendData.length;

        System.arraycopy(sendData, 0, sendBuffer, 0, protoLength);
        // The length field counts the 8 header bytes as well as the payload.
        frameHeader.length = sendData.length + 8;

        byte[] framBuffer = new byte[frameHeader.length];
        framBuffer[0] = frameHeader.magic;
        framBuffer[1] = frameHeader.version;
        framBuffer[2] = (byte) ((frameHeader.length >> 8) & 0xFF);
        framBuffer[3] = (byte) (frameHeader.length & 0xFF);
        framBuffer[4] = (byte) ((frameHeader.cmdId >> 8) & 0xFF);
        framBuffer[5] = (byte) (frameHeader.cmdId & 0xFF);
        framBuffer[6] = (byte) ((frameHeader.seq >> 8) & 0xFF);
        framBuffer[7] = (byte) (frameHeader.seq & 0xFF);
        System.arraycopy(sendData, 0, framBuffer, 8, sendData.length);

        int chunks = frameHeader.length / 20;

        if (frameHeader.length % 20 != 0) {
            chunks += 1;
        }

        System.out.println("pgk_len = " + frameHeader.length);
        System.out.println("pgknum = " + chunks);

        new Date().getTime();
        int pos = 0;
        int bytesLeft = frameHeader.length;
        do {
            int chunkLen = 20;
            if (bytesLeft < 20) {
                chunkLen = bytesLeft;
            }

            byte[] dataChunk = new byte[chunkLen];
            System.arraycopy(framBuffer, pos, dataChunk, 0, chunkLen);
            pos += chunkLen;
            bytesLeft -= chunkLen;

            if (!writeChunk(dataChunk, frameHeader.cmdId)) {
                return false;
            }
        } while (bytesLeft > 0);

        return true;
    }

    /**
     * Appends one received write and returns the payload once the stored bytes reach the header's
     * length, otherwise null; the header is re-read from the first 8 stored bytes on each call. A
     * 38-byte frame arriving as 20 and 18 bytes gives null and then a 30-byte payload.
     */
    public static byte[] assembleFrame(byte[] buffer) {
        // A write that would overflow the 200 bytes drops everything stored so far, and reassembly
        // restarts with the next write.
        if (buffer.length > recvBuffer.length - recvOffset) {
            recvOffset = 0;
            return null;
        }
        System.arraycopy(buffer, 0, recvBuffer, recvOffset, buffer.length);
        recvOffset += buffer.length;
        frameHeader.magic = (byte) (recvBuffer[0]);
        frameHeader.version = (byte) (recvBuffer[1]);
        frameHeader.length = ((recvBuffer[2] << 8) & 0xFF00)
                | (recvBuffer[3] & 0xFF);
        frameHeader.cmdId = ((recvBuffer[4] << 8) & 0xFF00)
                | (recvBuffer[5] & 0xFF);
        frameHeader.seq = ((recvBuffer[6] << 8) & 0xFF00)
                | (recvBuffer[7] & 0xFF);

        // A length under 8 cannot hold the header, so the data is dropped. Bytes stored beyond the
        // frame length are discarded with the reset.
        if (recvOffset >= frameHeader.length) {
            if (frameHeader.length < 8) {
                recvOffset = 0;
                return null;
            }
            byte[] protoBuffer = new byte[frameHeader.length - 8];
            System.arraycopy(recvBuffer, 8, protoBuffer, 0, protoBuffer.length);
            BleUtil.writeBleLog("recvProtoFrame:" + BleUtil.bytesToHex(recvBuffer, 0, frameHeader.length));
            recvOffset = 0;
            return protoBuffer;
        }

        return null;
    }

    /**
     * Handles one received write; nothing happens until a whole frame has been assembled.
     */
    public static void processProtoFrame(byte[] buffer) {
        byte[] protoFrame = assembleFrame(buffer);

        if (protoFrame == null) {
            return;
        }

        System.out.println("recvProtoProcess: nCmdId = "
                + frameHeader.cmdId);

        switch (frameHeader.cmdId) {
            // The data bytes go to FrameProtocol.writeBytes; on a parse failure the error is
            // printed and the frame dropped.
            case 10002:
                try {
                    DataRequest dataRequest = DataRequest.parseFrom(protoFrame);
                    if (dataRequest.hasRequest()) {
                        dataRequest.getRequest().getSerializedSize();
                    }

                    byte[] data = dataRequest.getData().toByteArray();
                    FrameProtocol.writeBytes(data, 0, data.length);
                    return;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    return;
                }
            case 10001: // 服务认证开始
                try {
                    AuthRequest.parseFrom(protoFrame);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

                // The reply goes out whether or not parsing succeeded: error code 0, "OK" and
                // empty data.
                AuthResponse.Builder authResponse = AuthResponse.newBuilder();
                BaseResponse.Builder baseResponse = BaseResponse
                        .newBuilder();

                baseResponse.setErrCode(0);
                baseResponse.setErrMsg("OK");
                authResponse.setData(ByteString.copyFrom("".getBytes()));
                authResponse.setBaseResponse(baseResponse);

                byte[] responseBytes = authResponse.build().toByteArray();
                // Only the command id changes, so the reply keeps the request's sequence.
                frameHeader.cmdId = 20001;
                sendProtoFrame(responseBytes);
                BleUtil.writeBleLog("receive auth req");
                return;
            case 10003: // 服务认证信息初始化请求
                try {
                    InitRequest.parseFrom(protoFrame);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

                // A fixed success reply with zero user id and challenge answer, sent as 20003
                // whether or not the request parsed.
                InitResponse.Builder initResponse = InitResponse.newBuilder();
                BaseResponse.Builder initBaseResponse = BaseResponse
                        .newBuilder();
                initBaseResponse.setErrCode(0);
                initBaseResponse.setErrMsg("OK");
                initResponse.setBaseResponse(initBaseResponse);
                initResponse.setUserIdHigh(0);
                initResponse.setUserIdLow(0);
                initResponse.setChallengeAnswer(0);
                byte[] initResponseBytes = initResponse.build().toByteArray();
                frameHeader.cmdId = 20003;
                sendProtoFrame(initResponseBytes);
                BleUtil.writeBleLog("receive init req");
                return;
            // Other command ids are ignored.
            default:
                return;
        }
    }
}
