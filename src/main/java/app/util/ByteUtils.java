/*
 * Converts int and long values to and from big-endian byte arrays, most significant byte first, so
 * each to/from pair round-trips.
 */
package app.util;

public class ByteUtils {

    /**
     * 将整数转换为byte[4]
     */
    public static byte[] intToBytes(int v) {
        byte[] b = new byte[4];
        b[0] = (byte) ((v >> 24) & 0xff);
        b[1] = (byte) ((v >> 16) & 0xff);
        b[2] = (byte) ((v >> 8) & 0xff);
        b[3] = (byte) (v & 0xff);
        return b;
    }

    /**
     * 将长整型转换为byte[8]
     */
    public static byte[] longToBytes(long v) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            // offset runs 56, 48, down to 0, so b[0] holds the top byte; e.g. 0x0102030405060708L
            // gives the bytes 1 through 8 in order.
            int offset = 64 - (i + 1) * 8;
            b[i] = (byte) ((v >> offset) & 0xFF);
        }
        return b;
    }

    /**
     * 将4个字节的数组转换为整数
     */
    public static int bytesToInt(byte[] b) {
        // Masking with 0xff stops sign extension, so byte -1 contributes 0xff, not 0xffffffff.
        // Only b[0] to b[3] are read, and a shorter array throws.
        return (b[3] & 0xff) | (b[2] & 0xff) << 8 | (b[1] & 0xff) << 16 | (b[0] & 0xff) << 24;
    }

    /**
     * 将8个字节的数组转为long
     */
    public static long bytesToLong(byte[] buf) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (buf[i] & 0xff);
        }
        return v;
    }
}
