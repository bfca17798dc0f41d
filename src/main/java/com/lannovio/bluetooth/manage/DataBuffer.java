package com.lannovio.bluetooth.manage;

import java.util.Arrays;

/**
 * Byte FIFO between the notification thread, which writes, and the thread that waits for a reply,
 * which reads without blocking.
 */
public class DataBuffer {
    private byte[] data = new byte[2048];
    private int count = 0;

    public synchronized int read(byte[] dst, int pos, int len) {
        // Never waits: returns 0 when the buffer is empty and at most count bytes otherwise.
        int n = Math.min(len, count);
        System.arraycopy(data, 0, dst, pos, n);
        // Unread bytes move to the front, so data always starts at index 0. For example, reading 4
        // of 10 bytes moves 6.
        System.arraycopy(data, n, data, 0, count - n);
        count -= n;
        return n;
    }

    public synchronized void write(byte[] src, int pos, int len) {
        if (count + len > data.length) {
            // The buffer grows to double its size, or to the exact need if that is larger, so a
            // write never drops bytes.
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + len));
        }
        System.arraycopy(src, pos, data, count, len);
        count += len;
    }

    public synchronized void clear() {
        count = 0;
    }

    public synchronized int available() {
        return count;
    }
}
