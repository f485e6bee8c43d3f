package net.calrorex.notes.activity.base;

/**
 * Robolectric runs the tests with this class in place of MyApplication (its "Test" + name rule).
 * The app starts in full; then a worker thread's exception is printed instead of ending the test
 * JVM through the app's CrashHandler, as some shadows throw where the framework doesn't (a widget
 * id that no widget holds, a media file Robolectric can't read). A test that loses work to such a
 * throw still fails on what it checks.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }
}
