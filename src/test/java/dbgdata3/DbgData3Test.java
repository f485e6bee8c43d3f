package dbgdata3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DbgData3Test {
    @Test
    public void a() throws Exception {
        net.calrorex.notes.activity.LockJobsTest t = new net.calrorex.notes.activity.LockJobsTest();
        t.setUp();
        t.pinIsSetWithEmailAndQuestionAndOpensTheLock();
        t.tearDown();
    }

    @Test
    public void b() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Thread.setDefaultUncaughtExceptionHandler((th, e) -> e.printStackTrace(System.out));
        net.calrorex.notes.activity.WelcomeActivity w = Robolectric.buildActivity(net.calrorex.notes.activity.WelcomeActivity.class).setup().get();
        for (int i = 0; i < 15 && shadowOf(w).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent next = shadowOf(w).getNextStartedActivity();
        System.out.println("NEXT=" + next + " finishing=" + w.isFinishing() + " init=" + com.lb.library.AppContextHolder.getInstance().isInitialized());
    }
}
