/*
 * A Closeable whose close throws no checked exception, so callers need no try-catch.
 */
package app.resource;

import java.io.Closeable;

public interface Releasable extends Closeable {
    @Override
    public void close();
}
