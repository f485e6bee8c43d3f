/*
 * Shows cloud sync progress as one ongoing notification and holds static helpers for starting a
 * sync. An instance creates its silent channel and a builder up front. showStarted, showProgress
 * and showResult update that builder and repost it under one id, while dismiss cancels it and
 * drops the builder, which the next show call rebuilds. The static side checks sign-in and sync
 * permission before CloudSyncManager.startSync, keeps process-wide syncing and retry flags, and
 * maps result codes to string resources.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import net.calrorex.notes.activity.MainActivity;

import note.notepad.todo.notebook.R;

import app.compat.NotificationChannels;

import app.event.IntentFlagHelper;

import app.core.SyncHelper;

import app.util2.ContextUtil;

import cloud.dalvetec.CloudSyncManager;
import cloud.dalvetec.GoogleSignInHelper;

public class CloudSyncNotifier {
    /**
     * Every post and cancel uses this one id, so each update replaces the visible notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 20_19_04_10;
    private static final String CHANNEL_ID   = "cloud_dalvetec_channel";

    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Null after dismiss; each show method calls initBuilder again first.
     */
    private NotificationCompat.Builder builder;

    public CloudSyncNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel();
        initBuilder();
    }

    // ───────────────────── Channel ─────────────────────

    private void createChannel() {
        // Channels exist only from API 26; this one is kept silent, without vibration or badge, so
        // frequent progress posts do not disturb the user.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = NotificationChannels.create(CHANNEL_ID,
                    "Cloud Sync Progress",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Shows cloud sync progress");
            channel.setShowBadge(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void initBuilder() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, MainActivity.class);
        intent.putExtra("hideEnterAd", true);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // The request code is the uptime clock in milliseconds cast to int, so builders created at
        // different moments usually get different codes.
        PendingIntent pendingIntent = IntentFlagHelper.getActivity(
                context,
                (int) SystemClock.elapsedRealtime(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Ongoing keeps it from being swiped away during sync, and only-alert-once keeps later
        // progress posts silent.
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(2131231111)
                .setContentTitle(context.getString(R.string.cloud_syncing))
                .setContentText(context.getString(R.string.cloud_dalvetec_starting))
                .setProgress(100, 0, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);
    }

    /**
     * True only when CloudSyncManager reports sync state 0.
     */
    public static boolean isReady() {
        return CloudSyncManager.getSyncState() == 0;
    }

    public void showStarted() {
        if (builder == null) initBuilder();
        builder.setContentTitle(context.getString(R.string.cloud_syncing))
                .setContentText(context.getString(R.string.cloud_dalvetec_starting))
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void showProgress(int percent) {
        if (builder == null) initBuilder();
        // Clamped to 0..100: 130 becomes 100 and -5 becomes 0.
        int p = Math.max(0, Math.min(100, percent));
        builder.setContentTitle(context.getString(R.string.cloud_syncing))
                .setContentText(ContextUtil.getStringSafe(context, R.string.cloud_dalvetec_progress, p))
                .setProgress(100, p, false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void showResult(boolean success, String message) {
        if (builder == null) initBuilder();
        if (success) {
            // A zero max removes the progress bar, and ongoing is turned off so the result can be
            // swiped away.
            builder.setContentTitle(context.getString(R.string.cloud_dalvetec_complete))
                    .setContentText(context.getString(R.string.cloud_dalvetec_success))
                    .setProgress(0, 0, false)
                    .setOngoing(false);
        } else {
            // Failure uses the given message, or the generic error string when the message is
            // null.
            builder.setContentTitle(context.getString(R.string.cloud_dalvetec_failed))
                    .setContentText(message != null ? message : context.getString(R.string.cloud_dalvetec_error))
                    .setProgress(0, 0, false)
                    .setOngoing(false);
        }
        // The dismiss posted below on the main looper cancels whatever is shown under this id two
        // seconds later, including anything posted by a show call in between.
        notificationManager.notify(NOTIFICATION_ID, builder.build());

        // Auto-dismiss after 2 seconds
        new Handler(Looper.getMainLooper()).postDelayed(
                this::dismiss,
                2000
        );
    }

    public void dismiss() {
        notificationManager.cancel(NOTIFICATION_ID);
        // Dropping the builder makes the next show call start from a fresh one with the initial
        // title and text.
        builder = null;
    }

    // ───────────────────── Static Convenience API ─────────────────────

    public static boolean startSync(Context context) {
        // syncing is raised before the check so isSyncing reports true while it runs, and lowered
        // again if the sync could not start; after a successful start it stays true until
        // clearSyncing.
        syncing = true;
        boolean ok = canSync(context);
        if (!ok) syncing = false;
        return ok;
    }

    /**
     * Skips the isSyncAllowed check and, unlike startSync, leaves the syncing flag untouched.
     */
    public static boolean forceSync(Context context) {
        return checkSync(context, true);
    }

    public static boolean canSync(Context context) {
        return checkSync(context, false);
    }

    /**
     * Checks run in order: non-null context, restored sign-in, then sync permission unless forced;
     * the result is whatever CloudSyncManager.startSync returns for the signed-in account.
     */
    private static boolean checkSync(Context context, boolean force) {
        if (context == null) return false;
        if (!GoogleSignInHelper.restoreSignIn(context)) return false;
        if (!force && !SyncHelper.isSyncAllowed(context)) return false;
        return CloudSyncManager.startSync(context, GoogleSignInHelper.getSignedInAccount());
    }

    public static void clearSyncing() {
        syncing = false;
    }

    public static void requestRetry() {
        retryPending = true;
    }

    /**
     * The retry flag is consumed once: after requestRetry, the first call starts a sync and a
     * second call returns false.
     */
    public static boolean retryIfPending(Context context) {
        if (!retryPending) return false;
        retryPending = false;
        return startSync(context);
    }

    public static boolean isSyncing() {
        return syncing;
    }

    /**
     * Static flags shared by every caller in the process, not held per instance.
     */
    private static boolean syncing;
    private static boolean retryPending;

    /**
     * Reason 0 gives the success header; any other reason gives its error message.
     */
    public static String headerFor(Context context, int reason) {
        if (reason == 0) {
            return successHeader(context);
        } else {
            return errorMessage(context, reason);
        }
    }

    public static String successHeader(Context context) {
        return context.getString(R.string.cloud_dalvetec_header_success);
    }

    public static String failedHeader(Context context) {
        return context.getString(R.string.cloud_dalvetec_failed_new);
    }

    public static String syncingHeader(Context context) {
        return context.getString(R.string.cloud_dalvetec_header_syncing);
    }

    // ───────────────────── Error Mapping ─────────────────────

    public static String errorMessage(Context context, int code) {
        // Without a context, fixed English text is returned because no resources can be read.
        if (context == null) return "Unknown error";
        switch (code) {
            case 10:
                return context.getString(R.string.cloud_dalvetec_error_no_network);
            case 5:
                return context.getString(R.string.cloud_dalvetec_error_auth_failed);
            // Codes 1, 4, 7 and 9 share the server error string; 0, 8 and any unlisted code fall
            // to the unknown-error string.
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
            default:
                return context.getString(R.string.cloud_dalvetec_error_unknown);
        }
    }
}
