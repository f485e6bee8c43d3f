/*
 * Starts cloud sync runs and publishes their progress. startSync, called directly or through the
 * delayed entry points, uses the shared syncState to stop runs from overlapping, then hands a
 * CloudSyncTask to a lazily created priority pool. The task reports back through notifyState,
 * which records the state and posts it to a main-thread handler; that handler updates the
 * notification and calls each registered listener. During a run the second value carries a
 * progress percent, and on completion it carries an error code, where 0 means success.
 */
package cloud.dalvetec;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.Drive;

import com.lb.library.AppContextHolder;

import app.core.SyncHelper;
import app.notify.CloudSyncNotifier;
import app.thread2.MainHandler;
import app.thread2.PriorityThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import note.notepad.todo.notebook.R;

public class CloudSyncManager {
    public static final String TAG = "CloudSyncTag";
    public static final int SYNC_STATE_IN_PROGRESS = 0;
    public static final int SYNC_STATE_COMPLETE = 1;

    /**
     * Returns the live list, not a copy, so the handler iterates the same list that addListener
     * and removeListener change.
     */
    static List<SyncListener> getListeners() {
        return listeners;
    }

    /**
     * Ignores a listener that is already registered (compared by equals), so each listener is
     * called once per message.
     */
    public static void addListener(final SyncListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Double-checked lazy creation; the volatile field lets the unsynchronized first check see a
     * fully built pool.
     */
    private static Executor getExecutor() {
        if (executor == null) {
            synchronized (CloudSyncManager.class) {
                if (executor == null) {
                    executor = new PriorityThreadPool();
                }
            }
        }
        return executor;
    }

    /**
     * Maps an error code to a user-facing string. Codes 1, 4, 7 and 9 share the server message.
     * Any unlisted code, including the Integer.MAX_VALUE used for crashes, gets the generic
     * unknown-error string. Without an application context it falls back to a fixed English text.
     */
    private static String errorMessage(int error) {
        Context context = AppContextHolder.getInstance().getApplication();
        if (context == null) {
            return "Unknown error";
        }
        switch (error) {
            case 1:
            case 4:
            case 7:
            case 9:
                return context.getString(R.string.cloud_dalvetec_error_server);
            case 2:
                return context.getString(R.string.cloud_dalvetec_error_interrupt);
            case 3:
                return context.getString(R.string.cloud_dalvetec_error_low_version);
            case 6:
                return context.getString(R.string.cloud_dalvetec_error_storage_quota);
            case 5:
                return context.getString(R.string.cloud_dalvetec_error_auth_failed);
            case 10:
                return context.getString(R.string.cloud_dalvetec_error_no_network);
            default:
                return context.getString(R.string.cloud_dalvetec_error_unknown);
        }
    }

    /**
     * May be called from any thread. The fields change at once for callers that poll, while the
     * notification and listeners are updated later on the main thread, with the state as the
     * message's what and the code as arg1.
     */
    static void notifyState(int state, int errorCode) {
        syncState = state;
        syncErrorCode = errorCode;
        handler.obtainMessage(state, errorCode, 0).sendToTarget();
    }

    /**
     * The state check is synchronized, so two callers can't both pass it. syncState is set to
     * in-progress before the task is queued, so a second call returns true at once. A missing
     * Drive client returns false and leaves the state unchanged. A true result therefore means a
     * sync is running, not necessarily a new one.
     */
    public static synchronized boolean startSync(Context context, GoogleSignInAccount account) {
        // Don't start a new sync while one is already in progress.
        if (syncState == SYNC_STATE_IN_PROGRESS) {
            Log.v(TAG, "sync already in progress, ignore");
            return true;
        }
        Drive drive = DriveHelper.getOrCreateDrive(context, account);
        if (drive == null) {
            Log.v(TAG, context.getString(R.string.google_account_not_login_message));
            return false;
        }
        syncState = SYNC_STATE_IN_PROGRESS;
        // Each run gets a fresh notifier; updateNotification drops it when the run completes.
        notifier = new CloudSyncNotifier(context.getApplicationContext());
        getExecutor().execute(new PriorityThreadPool.PriorityRunnable(
                10,
                () -> {
                    try {
                        notifyState(SYNC_STATE_IN_PROGRESS, 0);
                        CloudSyncTask task = new CloudSyncTask(context, drive);
                        task.runSync();
                    } catch (Throwable e) {
                        // Catching Throwable also covers Errors, which runSync's own Exception
                        // handler misses, so the state still returns to complete and later syncs
                        // are not blocked forever.
                        Log.w(TAG, "sync crashed", e);
                        notifyState(SYNC_STATE_COMPLETE, Integer.MAX_VALUE);
                    }
                }));
        return true;
    }

    public static void startSyncDelayed() {
        // Waits three seconds and still honours SyncHelper.isSyncAllowed, because force is false.
        startSyncAfter(3000, false);
    }

    /**
     * A positive delay re-posts this same call with a delay of 0 on the main handler, so the real
     * start always happens on that later pass. force skips the isSyncAllowed check, and nothing
     * happens without an application.
     */
    public static void startSyncAfter(int delayMs, final boolean force) {
        if (delayMs > 0) {
            MainHandler.post("CloudSyncManager", new Runnable() {
                    @Override
                    public void run() {
                        startSyncAfter(0, force);
                    }
                }, delayMs);
            return;
        }
        Application app = AppContextHolder.getInstance().getApplication();
        if (app != null && (force || SyncHelper.isSyncAllowed(app))) {
            startSync(app, GoogleSignIn.getLastSignedInAccount(app));
        }
    }

    /**
     * Clears the syncing notification on completion even when no notifier exists. With a notifier,
     * an in-progress value of 0 shows the start and any other value goes to showProgress. On
     * completion, 0 shows success and anything else shows the mapped error text; the notifier is
     * then dropped, so later messages for this run change nothing.
     */
    private static void updateNotification(int state, int errorCode) {
        if (state == SYNC_STATE_COMPLETE) {
            CloudSyncNotifier.clearSyncing();
        }
        if (notifier != null) {
            if (state == SYNC_STATE_IN_PROGRESS) {
                if (errorCode == 0) {
                    notifier.showStarted();
                } else {
                    notifier.showProgress(errorCode);
                }
            } else if (state == SYNC_STATE_COMPLETE) {
                if (errorCode == 0) {
                    notifier.showResult(true, null);
                } else {
                    String message = errorMessage(errorCode);
                    notifier.showResult(false, message);
                }
                notifier = null;
            }
        }
    }

    private static volatile PriorityThreadPool executor = null;
    private static CloudSyncNotifier notifier = null;
    private static List<SyncListener> listeners = new ArrayList<>();
    /**
     * Delivers sync state changes to the notification and the listeners on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CloudSyncManager.updateNotification(msg.what, msg.arg1);
            for (SyncListener listener : CloudSyncManager.getListeners()) {
                listener.onSyncProgress(msg.what, msg.arg1, true);
            }
        }
    };
    /**
     * Starts at complete so the first startSync may proceed; only notifyState with the complete
     * state sets it back.
     */
    private static volatile int syncState = SYNC_STATE_COMPLETE;
    private static int syncErrorCode = 0;

    /**
     * While a sync runs, this returns the last progress percent, because notifyState stores its
     * second argument here for both states.
     */
    public static int getErrorCode() {
        return syncErrorCode;
    }

    public static int getSyncState() {
        return syncState;
    }

    public static void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called on the main thread for each state message; from this class's handler, immediate is
     * always true.
     */
    public interface SyncListener {
        void onSyncProgress(int state, int errorCode, boolean immediate);
    }
}
