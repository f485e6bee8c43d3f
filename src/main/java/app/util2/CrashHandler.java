/*
 * Installs a process-wide singleton as the default uncaught-exception handler. On an uncaught
 * throwable it optionally passes the stack trace text from PathUtils.stackTraceToString to
 * CrashReporter.report, then kills the process. Reporting happens only when reporting was enabled
 * at init and an application context was stored, so initWithReport or init must run before a crash
 * for any report to go out.
 */
package app.util2;

import android.content.Context;
import android.os.Process;

import app.image.PathUtils;
import crash.CrashReporter;

/**
 * An uncaughtException handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CrashHandler instance;

    private Context appContext;
    private boolean reportEnabled;

    /**
     * Kill program.
     */
    private void killProcess() {
        Process.killProcess(Process.myPid());
        // System.exit runs only if killProcess returns without ending the process.
        System.exit(0);
    }

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The reporting choice follows Logger2.enabled at the moment init is called.
        initWithReport(context, Logger2.enabled);
    }

    /**
     * Initialize crash handler.
     *
     * @param context       application context
     * @param reportEnabled if the crash log should be reported
     */
    public void initWithReport(Context context, boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        // Keeping the application context means no Activity is held by this singleton.
        this.appContext = context.getApplicationContext();
        // Replaces any earlier default handler; the previous one is neither kept nor called.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (!reportEnabled || throwable == null) {
            killProcess();
            return;
        }
        String log = PathUtils.stackTraceToString(throwable);
        // A crash before init leaves appContext null, so the process is killed without a report.
        if (appContext != null && log != null) {
            CrashReporter.report(appContext, log);
        }
        killProcess();
    }
}
