/*
 * Registers a recording listener on EventBus and checks delivery. A post from the main thread
 * arrives at once, one from another thread arrives only after the main looper runs, and nothing
 * arrives after unregister. Theme changes reach onThemeChanged as the same Theme object, and a
 * note event keeps its id as a pending value until cleared.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.theme.Theme;
import app.theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class Recorder implements EventBus.EventListener {
        final List<Object> events = new ArrayList<>();
        Theme theme;

        @Override
        public void onEvent(Object e) {
            events.add(e);
        }

        @Override
        public void onThemeChanged(Theme theme) {
            this.theme = theme;
        }
    }

    @Test
    public void deliversOnMainThreadUntilUnregistered() throws Exception {
        Recorder recorder = new Recorder();
        EventBus bus = EventBus.getDefault();
        bus.register(recorder);
        bus.post("a");
        Thread worker = new Thread(() -> bus.post("b"));
        worker.start();
        // join makes sure the worker's post has already happened, so the missing b shows it was
        // queued for the main thread rather than dropped.
        worker.join();
        assertEquals(List.of("a"), recorder.events);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a", "b"), recorder.events);
        bus.unregister(recorder);
        bus.post("c");
        assertEquals(2, recorder.events.size());
    }

    @Test
    public void themeChangeReachesListenerAsTheme() {
        Recorder recorder = new Recorder();
        EventBus.getInstance().register(recorder);
        ThemeManager.getInstance().applyTheme(ThemeManager.darkTheme);
        assertSame(ThemeManager.darkTheme, recorder.theme);
        EventBus.getInstance().unregister(recorder);
    }

    @Test
    public void noteEventKeepsIdOnce() {
        EventBus bus = EventBus.getInstance();
        bus.postNoteEvent(1, 42L);
        assertEquals(42L, bus.getPendingValue());
        bus.clearPendingValue();
        // After clearing, the pending value is negative rather than zero.
        assertTrue(bus.getPendingValue() < 0);
    }
}
