package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.common.ForegroundChecker;

import app.image.AppConfig;

import app.advert.RemoteConfig;

import app.thread.ThreadPool;

/**
 * All state is touched on the main thread, because runAfter moves there first. Only one task
 * is ever pending.
 */
public class DelayedRunner {
    private final Context context;
    private long delayMillis;
    private long lastShownTime;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // what 0: tick once a second (arg1 of arg2 seconds) until waiting is no longer needed
            if (what == 0) {
                if (shouldShowAd() || msg.arg1 >= msg.arg2) {
                    DelayedRunner.this.runAfterDelay((Runnable) msg.obj);
                    return;
                } else {
                    sendMessageDelayed(obtainMessage(0, msg.arg1 + 1, msg.arg2, msg.obj), 1000L);
                    return;
                }
            }
            // what 1: run the postponed task
            if (what != 1) {
                return;
            }
            ((Runnable) msg.obj).run();
        }
    };

    public DelayedRunner(Context context) {
        this.context = context;
    }

    public void cancelAll() {
        this.handler.removeCallbacksAndMessages(null);
    }

    public void markStart() {
        this.lastShownTime = SystemClock.elapsedRealtime();
    }

    /**
     * A true result ends the wait. That happens when ads are off, when either ad is loaded, or
     * when the app is not in the foreground.
     */
    private boolean shouldShowAd() {
        if (!AppConfig.enabled) {
            return true;
        }
        return RemoteConfig.getInstance().isLoaded("ADMOB_APP_OPEN")
                || RemoteConfig.getInstance().isLoaded("ADMOB_INTERSTITIAL_MAIN")
                || !ForegroundChecker.isForeground(this.context);
    }

    private void runAfterDelay(Runnable runnable) {
        // This is the part of delayMillis not yet passed since markStart. For example, a delay of
        // 3000 with 1200 ms passed waits 1800 ms more.
        long remaining = this.delayMillis - (SystemClock.elapsedRealtime() - this.lastShownTime);
        if (remaining > 0) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1, runnable), remaining);
        } else {
            runnable.run();
        }
    }

    public void runAfter(Runnable runnable, long delayMillis, long showInterval) {
        if (!ThreadPool.isMainThread()) {
            this.handler.post(() -> {
                runAfter(runnable, delayMillis, showInterval);
            });
            return;
        }
        // A new request drops any earlier pending task and tick.
        this.handler.removeCallbacksAndMessages(null);
        this.delayMillis = delayMillis;
        long elapsed = SystemClock.elapsedRealtime() - this.lastShownTime;
        // lastShownTime starts at 0, so before any markStart the elapsed value is the time since
        // boot.
        if (elapsed >= showInterval || shouldShowAd()) {
            runAfterDelay(runnable);
            return;
        }
        int totalSeconds = (int) ((showInterval + 999) / 1000);
        int elapsedSeconds = (int) (elapsed / 1000);
        if (elapsedSeconds < totalSeconds) {
            // The first tick lands on the next whole second. For example, 2300 ms elapsed gives a
            // 700 ms delay and an arg1 of 2.
            this.handler.sendMessageDelayed(this.handler.obtainMessage(0, elapsedSeconds, totalSeconds, runnable), 1000 - (elapsed % 1000));
        }
    }

    public Handler getHandler() {
        return this.handler;
    }
}
