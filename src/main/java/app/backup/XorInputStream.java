/*
 * Input stream that undoes XorOutputStream by XORing each byte read from the wrapped stream with
 * the same fixed mask, 0xf0; applying the mask twice restores the original value. I/O exceptions
 * are rethrown unchecked rather than declared.
 */
package app.backup;

import java.io.InputStream;

public class XorInputStream extends InputStream {
    private InputStream source;

    public XorInputStream(InputStream source) {
        this.source = source;
    }

    public void close() {
        try {
            if (source != null) {
                source.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public int read() {
        try {
            int b = source.read();
            // End of stream (-1) is passed through unmasked so callers still see it.
            return b == -1 ? -1 : b ^ 0xf0;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public int read(byte[] input) {
        try {
            int read = source.read(input, 0, input.length);
            for (int i = 0; i < input.length; i++) {
                input[i] = (byte)(input[i] ^ 0xf0);
            }
            return read;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Only the requested range is unmasked; the rest of the array stays as it was.
     */
    public int read(byte[] input, int offset, int length) {
        try {
            int read = source.read(input, offset, length);
            for (int i = offset; i < offset + length; i++) {
                input[i] = (byte)(input[i] ^ 0xf0);
            }
            return read;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
