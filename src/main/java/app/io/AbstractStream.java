/*
 * Abstract base implementing StreamOperation, with only a protected no-argument constructor.
 */
package app.io;

public abstract class AbstractStream implements StreamOperation {
    protected AbstractStream() {
    }
}
