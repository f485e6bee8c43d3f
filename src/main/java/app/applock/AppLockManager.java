/*
 * Decides whether the app lock should show, using the mode and enable flag read once from note
 * preferences plus states fed in through onAppStateChanged. State 0 marks the lock pending while
 * enabled and in foreground: at once, or in mode 1 by a runnable posted 60 seconds later. Any
 * other state clears the pending flag and leave time and cancels that runnable. The lock is active
 * only while enabled, pending and in foreground.
 */
package app.applock;

import android.os.Handler;

import prefs.PushPreferences;

import app.core.NotePreferences;

public class AppLockManager {

    private static AppLockManager instance;
    private final PushPreferences prefs;
    private final Handler handler;
    private final Runnable lockRunnable;
    private int lockMode;
    private boolean lockEnabled;
    private boolean lockPending;
    private boolean inForeground;
    private long leaveTime;


    private AppLockManager() {
        prefs = NotePreferences.getInstance();
        lockMode = prefs.getInt("pref_app_lock_mode", 0);
        lockEnabled = prefs.getBoolean("pref_app_lock_enable", false);
        // Starts pending, so a new manager reports an active lock whenever enabled and in
        // foreground.
        lockPending = true;
        inForeground = true;
        handler = new Handler();
        lockRunnable = new Runnable() {
            @Override
            public void run() {
                if (lockEnabled && inForeground) {
                    lockPending = true;
                }
            }
        };
    }

    public static AppLockManager getInstance() {
        synchronized (AppLockManager.class) {
            if (instance == null) {
                instance = new AppLockManager();
            }
            return instance;
        }
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public boolean isLockActive() {
        return lockEnabled && lockPending && inForeground;
    }

    /**
     * Needs a leave time from state 0 outside mode 1; zero means none, e.g. 6000 ms later returns
     * true.
     */
    public boolean isLockTimeout() {
        return leaveTime != 0 && System.currentTimeMillis() - leaveTime > 5000L;
    }

    public void onAppStateChanged(int state) {
        if (state == 0) {
            if (lockMode == 1) {
                handler.postDelayed(lockRunnable, 60000);
            } else if (lockEnabled && inForeground) {
                lockPending = true;
                leaveTime = System.currentTimeMillis();
            }
        } else {
            leaveTime = 0;
            lockPending = false;
            handler.removeCallbacks(lockRunnable);
        }
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public void setLockEnabled(boolean enabled) {
        lockEnabled = enabled;
        // Clearing pending keeps a toggle from locking immediately.
        lockPending = false;
        prefs.putBoolean("pref_app_lock_enable", enabled);
    }


    public void setUnlocked(boolean unlocked) {
        this.lockPending = unlocked;
    }
}
