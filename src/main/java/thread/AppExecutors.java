package thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor for disk and database work.
 */
public class AppExecutors {
    private static final ExecutorService IO = Executors.newFixedThreadPool(3);

    public static Executor io() {
        return IO;
    }
}
