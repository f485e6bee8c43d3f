/*
 * Checks that MainHandler.cancel with a key also removes a run that the task re-posted under that
 * key. The task runs at once and re-posts itself 100 ms later. The cancel at 50 ms then keeps the
 * run count at 1 through the next second.
 */
package app.thread2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainHandlerTest {

    @Test
    public void cancelDropsARunThatPostedItselfAgainUnderItsKey() {
        AtomicInteger runs = new AtomicInteger();
        Runnable[] repeat = new Runnable[1];
        repeat[0] = () -> {
            runs.incrementAndGet();
            MainHandler.post("repeat", repeat[0], 100);
        };
        MainHandler.post("repeat", repeat[0], 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        MainHandler.cancel("repeat");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, runs.get());
    }
}
