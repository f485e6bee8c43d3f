/*
 * Mutable pair of longs named start and end; nothing enforces their order.
 */
package app.model2;

public class LongPair {
    public long start;
    public long end;

    public LongPair(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
