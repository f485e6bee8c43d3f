/*
 * Thread factory that names each new thread with the prefix, a dash and a per-factory counter, for
 * example l-io-0, l-io-1; synchronized keeps counter updates from racing.
 */
package app.thread2;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private String namePrefix;
    private int count;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public synchronized Thread newThread(Runnable r) {
        return new Thread(r, namePrefix + "-" + (count++));
    }
}
