package testsupport;

import java.util.HashSet;
import java.util.Set;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener: when a test ends, waits (a few seconds at most) for the plain threads it
 * started, such as WelcomeActivity's set-up thread, so that they don't run on into the next test's
 * application, where the app's CrashHandler would end the test JVM.
 */
public class LeftoverThreads extends RunListener {
    private Set<Thread> before = new HashSet<>();

    @Override
    public void testStarted(Description description) {
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    @Override
    public void testFinished(Description description) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(Math.max(1, deadline - System.currentTimeMillis()));
            }
        }
    }
}
