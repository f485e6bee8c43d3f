/*
 * Stream and file helpers: closing with different failure policies, copying streams in 8 KB
 * chunks, and reading or writing whole UTF-8 texts. readString and writeText build on copy and
 * close, turning IO failures into null or false instead of exceptions.
 */
package app.io;

import app.errors.Throwables;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class IoUtils {
    /**
     * With no pending throwable, a close failure is rethrown unchanged. With one, the close
     * failure is attached to it as suppressed and not thrown, so the original error stays the one
     * the caller sees.
     */
    public static final void closeSuppressing(Closeable closeable, Throwable th) {
        try {
            if (closeable == null) {
                return;
            }
            if (th == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeFailure) {
                Throwables.addSuppressed(th, closeFailure);
            }
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception be thrown without a throws clause; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Only IOException is ignored; a runtime exception from close still propagates.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }

    /**
     * Neither stream is closed. For a 20000-byte stream whose reads fill the buffer, the loop
     * writes 8192, 8192 and 3616 bytes and returns 20000.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    /**
     * Reads the stream to its end as UTF-8; null when reading fails. The stream is left open.
     */
    public static String readString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the text as UTF-8, replacing the file; false when it fails.
     */
    public static boolean writeText(String text, File file) {
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            out = new FileOutputStream(file);
            // A null text still truncates the file to zero bytes.
            out.write(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeToFile(String text, File file) {
        return writeText(text, file);
    }
}
