/*
 * Defines 10 buffers of 512 bytes; each construction allocates those 5120 bytes into a local
 * array.
 */
package app.protocol.data;

public class ReceiveBuffer {
    // 缓冲区最大数量
    public static final int MAX_BUFFER_COUNT = 10;

    // 缓冲区大小
    public static final int BUFFER_SIZE = 512;

    public ReceiveBuffer() {
        // 分配后不保留引用
        byte[][] buffers = new byte[MAX_BUFFER_COUNT][BUFFER_SIZE];
    }
}
