package app.protocol.data;

/**
 * Frame fields, with byte widths given in the comments; the int fields totalLength, dataLength,
 * balance and amount are each noted as 4 bytes.
 */
public class ApduFrame {
    // 总长度（4 字节）
    public int totalLength;

    // 数据长度（4 字节）
    public int dataLength;

    // 卡片 ID（8 字节）
    public byte[] cardSerial = new byte[8];

    // 命令类型（1 字节）
    public byte commandType;

    // 子命令（1 字节）
    public byte subCommand;

    // 保留字段（10 字节）
    public byte[] reserved = new byte[10];

    // 站点 ID（4 字节）
    public byte[] stationId = new byte[4];

    // 时间戳（4 字节）
    public byte[] time = new byte[4];

    // 车牌号（12 字节）
    public byte[] plateNumber = new byte[12];

    // 标志（1 字节）
    public byte flag;

    // 模式（1 字节）
    public byte mode;

    // 状态（1 字节）
    public byte status;

    // CRC 校验（2 字节）
    public byte[] crc = new byte[2];

    // 余额（4 字节）
    public int balance;

    // 金额（4 字节）
    public int amount;

    // 设备 ID（4 字节）
    public byte[] deviceId = new byte[4];

    // 额外数据（2 字节）
    public byte[] extra = new byte[2];
}
