package app.io;

import app.errors.Throwables;

import java.io.Closeable;

public final class IoUtils {
    /**
     * A null closeable is ignored. With th present, a close failure is added to th as suppressed.
     * Without th, it propagates.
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
            } catch (Throwable th2) {
                Throwables.addSuppressed(th, th2);
            }
        } catch (Throwable th3) {
            throw sneakyThrow(th3);
        }
    }

    /**
     * The unchecked cast lets checked exceptions leave without being declared. The method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
