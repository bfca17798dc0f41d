package app.protocol.data;

/**
 * The reply to reading file 0015 and the balance, with byte widths given in the comments; the int
 * fields totalLength, dataLength, balanceIndex and balanceLength are each noted as 4 bytes.
 */
public class ApduFrame {
    // 总长度（4 字节）
    public int totalLength;

    // 数据长度（4 字节）
    public int dataLength;

    // 发卡方标识（8 字节）
    public byte[] provider = new byte[8];

    // 卡片类型（1 字节）
    public byte cardType;

    // 卡片版本（1 字节）
    public byte cardVersion;

    // 卡号（10 字节）
    public byte[] cardId = new byte[10];

    // 启用日期（4 字节）
    public byte[] signedDate = new byte[4];

    // 时间戳（4 字节）
    public byte[] time = new byte[4];

    // 车牌号（12 字节）
    public byte[] plateNumber = new byte[12];

    // 标志（1 字节）
    public byte flag;

    // 车牌颜色（1 字节）
    public byte plateColor;

    // 状态（1 字节）
    public byte status;

    // 状态字（2 字节）
    public byte[] statusWord = new byte[2];

    // 余额指令序号（4 字节）
    public int balanceIndex;

    // 余额应答长度（4 字节）
    public int balanceLength;

    // 余额（4 字节）
    public byte[] balance = new byte[4];

    // 余额应答状态字（2 字节）
    public byte[] balanceStatusWord = new byte[2];
}
