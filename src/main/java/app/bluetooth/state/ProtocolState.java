/*
 * Holds protocol state as static fields shared by all callers. This covers frame counters, the
 * receive buffers, retry and error counts, and one instance of each reply structure. The static
 * block runs once, when the class loads.
 */
package app.bluetooth.state;

import app.protocol.data.ApduCommand;
import app.protocol.data.ApduFrame;
import app.protocol.data.ConnectCommand;
import app.protocol.data.DisconnectCommand;
import app.protocol.data.PacketHeader;
import app.protocol.data.PollCommand;
import app.protocol.data.ReadCommand;
import app.protocol.data.ReaderCommand;
import app.protocol.data.ReceiveBuffer;
import app.protocol.data.RecordHeader;
import app.protocol.data.ResetCommand;
import app.protocol.data.ResponseData;
import app.protocol.data.ResponseHeader;
import app.protocol.data.SelectCommand;
import app.protocol.data.SendBuffer;
import app.protocol.data.StatusHeader;
import app.protocol.data.VerifyCommand;
import app.protocol.data.WriteCommand;
import app.protocol.util.BleConfig;

public class ProtocolState {
    public static long responseTimeoutMillis = 10000; // 10秒

    /**
     * The frame-counting fields below have no initialiser, so they start at 0 or false until
     * assigned.
     */
    public static boolean sendIndex = false;
    public static int frameIndex;
    public static int countLength;
    public static int maxLength;
    public static int sendPacketAmount;
    public static int receivedPackets;
    public static boolean isSimpleFormat;
    /**
     * Bytes per GATT write when a frame is sent.
     */
    public static int writeChunkSize = 20;

    // 缓冲区
    public static byte[][] MCU_Rx = new byte[10][20 + BleConfig.getBufferSize()];
    /**
     * 1400 bytes, the same size as ApduCommand.data, so a full command payload fits.
     */
    public static byte[] RxBuffer = new byte[1400];
    public static int revLen = 0;

    // 其他状态变量
    public static boolean isFirstPacket = true;
    public static int sequenceNo = 0;
    public static int errorCount = 0;
    public static int retryCount = 0;

    // 数据结构
    public static ApduCommand frame = new ApduCommand();
    public static ResponseHeader responseHeader = new ResponseHeader();
    public static ApduFrame apduFrame = new ApduFrame();
    public static RecordHeader recordHeader = new RecordHeader();
    public static PacketHeader packetHeader = new PacketHeader();
    public static StatusHeader statusHeader = new StatusHeader();
    /**
     * Left null here and assigned in the static block below, so it is non-null once the class has
     * loaded.
     */
    public static ResponseData responseData;

    static {
        // 以下实例创建后不保留引用（responseData 除外）
        new SelectCommand();
        new WriteCommand();
        responseData = new ResponseData();
        new ConnectCommand();
        new DisconnectCommand();
        new VerifyCommand();
        new ReceiveBuffer();
        new SendBuffer();
        new PollCommand();
        new ReadCommand();
        new ResetCommand();
        new ReaderCommand();
    }

    // volatile: the notification thread sets it while transCommand spins on it
    public static volatile boolean busy = false;
}
