/*
 * Process-wide app-lock state. lockPending marks that a lock is due, and resumed and lockEnabled
 * gate it; shouldShowLock combines all three. App state changes, fed from AppLockStateListener,
 * either arm the lock or clear it. Mode 1 arms it through a delayed runnable on the handler
 * instead of at once.
 */
package app.lock;

import app.core.NotePreferences;
import prefs.PushPreferences;

import android.os.Handler;

public class AppLockManager {
    private static AppLockManager instance;

    /**
     * Locks on the class on every call, not only on first creation.
     */
    public static AppLockManager getInstance() {
        synchronized (AppLockManager.class) {
            if (instance == null) {
                instance = new AppLockManager();
            }
            return instance;
        }
    }

    /**
     * Starts true, so a lock is due at startup when enabled.
     */
    private boolean lockPending = true;
    /**
     * Zero means no timestamp is recorded; isBackgroundTimeout is then always false.
     */
    private long lastBackgroundTime;
    private boolean resumed = true;
    /**
     * Runs 60 s after a value-0 change in mode 1, and arms the lock only if it is still enabled
     * and resumed at that moment.
     */
    private final Runnable relockRunnable = new Runnable() {
        @Override
        public void run() {
            if (lockEnabled && resumed) {
                lockPending = true;
            }
        }
    };
    private final PushPreferences preferences;
    private int lockMode;
    private boolean lockEnabled;
    private final Handler handler;

    private AppLockManager() {
        preferences = NotePreferences.getInstance();
        lockMode = preferences.getInt("pref_app_lock_mode", 0);
        lockEnabled = preferences.getBoolean("pref_app_lock_enable", false);
        // A no-argument Handler binds to the constructing thread's Looper, so the first
        // getInstance call needs a Looper thread.
        handler = new Handler();
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public boolean shouldShowLock() {
        return lockEnabled && lockPending && resumed;
    }

    public boolean isBackgroundTimeout() {
        // True once more than 5000 ms have passed since the recorded time.
        return lastBackgroundTime != 0L && System.currentTimeMillis() - lastBackgroundTime > 5000;
    }

    public void onAppStateChanged(int value) {
        // Value 0 arms the lock; any other value clears it. In mode 1, no timestamp is recorded
        // here.
        if (value == 0) {
            if (lockMode == 1) {
                handler.postDelayed(relockRunnable, 60000);
            } else if (lockEnabled && resumed) {
                lockPending = true;
                lastBackgroundTime = System.currentTimeMillis();
            }
        } else {
            lastBackgroundTime = 0;
            lockPending = false;
            // Cancels a pending delayed relock, so a non-zero value arriving within 60 s prevents
            // the mode-1 lock.
            handler.removeCallbacks(relockRunnable);
        }
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
        // Clearing the pending flag keeps enabling the lock from triggering it right away.
        lockPending = false;
        preferences.putBoolean("pref_app_lock_enable", lockEnabled);
    }

    /**
     * Writes lockPending directly; passing true makes shouldShowLock true again when enabled and
     * resumed.
     */
    public void setUnlocked(boolean unlocked) {
        this.lockPending = unlocked;
    }
}
