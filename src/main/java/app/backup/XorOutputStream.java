/*
 * Output stream that XORs each byte with a fixed mask before passing it to the wrapped stream;
 * XorInputStream applies the same mask to read it back.
 */
package app.backup;

import java.io.OutputStream;

public class XorOutputStream extends OutputStream {
    private OutputStream target;

    public XorOutputStream(OutputStream target) {
        this.target = target;
    }

    public void close() {
        try {
            target.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void flush() {
        try {
            target.flush();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Only the low eight bits of the result reach the target, as OutputStream.write(int) defines.
     */
    public void write(int input) {
        try {
            target.write((byte) input ^ 0xf0);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The range is masked in place in the caller's array before writing, so after the call it
     * holds masked values.
     */
    public void write(byte[] input, int offset, int length) {
        try {
            for (int i = offset; i < offset + length; i++) {
                input[i] = (byte)(input[i] ^ 0xf0);
            }
            target.write(input, offset, length);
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
