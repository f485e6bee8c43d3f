/*
 * Runs the foreground service that keeps an audio recording going and shows its custom
 * notification, with elapsed time, status text and pause/resume and stop buttons. Callers start it
 * with start, push timer updates through sendUpdate, refreshNotification or
 * updateNotificationTime, and end it with stopRecording. The notification buttons send
 * ACTION_PAUSE_RESUME or ACTION_STOP intents back to onStartCommand. The static instance field,
 * set in onCreate and cleared in onDestroy, lets the static helpers reach the live service, and
 * onDestroy always calls emergencyStop on the recorder.
 */
package com.prisario.richeditorlibrary.model.audio;

import app.audio.AudioRecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;


import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;
import app.event.IntentFlagHelper;

import app.util2.ContextUtil;
import app.util2.Logger2;

/**
 * Foreground service for audio recording notification
 */
public class AudioRecordService extends Service {
    private static final String TAG = "AudioRecordService";

    /**
     * One id is shared by startForeground, notify and cancel, so every path updates or removes the
     * same notification. The button PendingIntents use this id plus one and plus two as their
     * request codes.
     */
    private static final int NOTIFICATION_ID = 10086;
    private static final String ACTION_PAUSE_RESUME = "action_pause_resume";
    private static final String ACTION_STOP = "action_stop";

    private boolean isRecording = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only by start intents and static
        // calls.
        return null;
    }

    /**
     * Prevents calling startForeground again when more start commands reach the same instance. It
     * is reset in onDestroy.
     */
    private boolean foregroundStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes this instance for the static helpers, and it stays set until onDestroy.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Enter the foreground once per service instance
        if (!foregroundStarted) {
            try {
                // This runs before any action is handled, because a service started with
                // startForegroundService must enter the foreground promptly.
                startForegroundNotification();
                foregroundStarted = true;
            } catch (Exception e) {
                Logger2.error(TAG, "startForeground failed: " + e);
                // Can't be foreground; don't keep running
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        if (intent != null) {
            String action = intent.getAction();

            // The notification's toggle button lands here. With no recorder the service ends;
            // otherwise a running recording is paused and a paused one is resumed.
            if (ACTION_PAUSE_RESUME.equals(action)) {
                if (!AudioRecorder.getInstance().hasRecorder()) {
                    endRecording();
                    return START_NOT_STICKY;
                } else if (AudioRecorder.getInstance().isRecording()) {
                    AudioRecorder.getInstance().pause();
                } else {
                    AudioRecorder.getInstance().resume();
                }
                // Returning here skips the extras branch and the final recorder check.
                return START_STICKY;
            } else if (ACTION_STOP.equals(action)) {
                // The editor is notified before the service stops, and onDestroy then calls
                // emergencyStop on the recorder.
                NoteEditActivity.refreshEditorState();
                stopSelf();
                return START_NOT_STICKY;
            }

            // Timer updates from sendUpdate carry is_recording and duration. A missing duration
            // falls back to 0, which shows as zero elapsed time.
            if (intent.hasExtra("is_recording")) {
                if (!AudioRecorder.getInstance().hasRecorder()) {
                    endRecording();
                    return START_NOT_STICKY;
                } else {
                    boolean recording = intent.getBooleanExtra("is_recording", true);
                    int durationMs = intent.getIntExtra("duration", 0);

                    isRecording = recording;
                    updateNotification(recording, durationMs);
                }
            }
        }
        // This final check covers plain starts and the null intent of a sticky restart: without a
        // live recorder there is nothing to show, so the service ends.
        if (!AudioRecorder.getInstance().hasRecorder()) {
            endRecording();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    /**
     * Leaves the foreground, also cancels the notification by id, then stops. It is used wherever
     * the recorder is found missing.
     */
    private void endRecording() {
        removeForegroundNotification();
        cancelPostedNotification(this);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Stops the recorder whenever the service is destroyed, including after stopSelf from the
        // stop button.
        AudioRecorder.getInstance().emergencyStop();
        instance = null;
        foregroundStarted = false;
        removeForegroundNotification();
        cancelPostedNotification(this);
        super.onDestroy();
    }

    /**
     * Posts the first notification as recording at 0 ms. On Q and later the microphone service
     * type is declared along with it.
     */
    private void startForegroundNotification() {
        ensureChannel();
        // Start with a "recording" notification at zero elapsed time.
        Notification n = buildNotification(true, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            startForeground(NOTIFICATION_ID, n);
        }
    }

    /**
     * Reposts under the same id, replacing the current notification. Failures are logged, so a
     * timer tick never throws out of here.
     */
    private void updateNotification(boolean recording, int durationMs) {
        try {
            Notification n = buildNotification(recording, durationMs);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) nm.notify(NOTIFICATION_ID, n);
        } catch (Exception e) {
            Logger2.error(TAG, "updateNotification.err: " + e);
        }
    }

    private Notification buildNotification(boolean recording, int durationMs) {
        // Editor entry point on tap
        Intent editor = NoteEditActivity.liveRecordingIntent(this);
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // The request code comes from the current time cast to int, so builds made at different
        // milliseconds get different codes.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent editorPI = IntentFlagHelper.getActivity(this, requestCode, editor, piFlags);

        boolean darkMode = isDarkMode();

        NotificationCompat.Builder nb = new NotificationCompat.Builder(this, "audio_record_channel")
                .setSmallIcon(2131231111)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setShowWhen(false)
                .setContentIntent(editorPI)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE);

        // On S and later both a compact and an expanded layout are supplied. Earlier versions use
        // the full layout as the only content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RemoteViews small = buildRemoteViews(recording, durationMs, darkMode, R.layout.notification_record_layout_small);
            RemoteViews large = buildRemoteViews(recording, durationMs, darkMode, R.layout.notification_record_layout);
            nb.setCustomContentView(small);
            nb.setCustomBigContentView(large);
        } else {
            RemoteViews small = buildRemoteViews(recording, durationMs, darkMode, R.layout.notification_record_layout);
            nb.setCustomContentView(small);
        }

        return nb.build();
    }

    /**
     * Fills one RemoteViews from layoutRes. durationMs is divided by 1000 with integer division
     * before formatting, so 65400 ms passes 65 seconds to AppUtils.formatDuration.
     */
    private RemoteViews buildRemoteViews(boolean recording, int durationMs, boolean darkMode, int layoutRes) {
        // Inflate custom notification layout
        RemoteViews rv = new RemoteViews(getPackageName(), layoutRes);

        // Update text content
        rv.setTextViewText(R.id.record_time, AppUtils.formatDuration(durationMs / 1000));

        // Update pause/resume icon based on state
        int iconRes = recording ? R.drawable.ic_record_pause : R.drawable.ic_record_mic;
        rv.setImageViewResource(R.id.icon_pause_resume, iconRes);

        // A positive countdown from the recorder overrides the recording or paused label. For
        // example, 10 remaining seconds fills countdown_tip with "10", while 0 or less falls back
        // to the state label.
        int remainingSeconds = AudioRecorder.getInstance().getRemainingSeconds();
        if (remainingSeconds > 0) {
            rv.setTextViewText(R.id.record_status,
                    ContextUtil.getStringSafe(this, R.string.countdown_tip, String.valueOf(remainingSeconds)));
        } else {
            rv.setTextViewText(R.id.record_status,
                    getString(recording ? R.string.recording : R.string.paused));
        }

        // Update text colors for dark mode
        if (darkMode) {
            rv.setTextColor(R.id.record_time, 0xFFFFFFFF);
            rv.setTextColor(R.id.record_status, 0xFFFFFFFF);
        } else {
            // Light mode uses black at two alpha levels, with the time more opaque than the
            // status.
            rv.setTextColor(R.id.record_time, 0xDE000000);
            rv.setTextColor(R.id.record_status, 0x8A000000);
        }

        // Setup click listeners for custom layout
        Intent pauseResumeIntent = new Intent(this, AudioRecordService.class);
        pauseResumeIntent.setAction(ACTION_PAUSE_RESUME);
        // Each action has a fixed request code, so every rebuild updates the same PendingIntent
        // through FLAG_UPDATE_CURRENT. FLAG_IMMUTABLE stops the sender from filling in or changing
        // the intent.
        PendingIntent pauseResumePI = PendingIntent.getService(this, NOTIFICATION_ID + 1, pauseResumeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.btn_pause_resume, pauseResumePI);

        Intent stopIntent = new Intent(this, AudioRecordService.class);
        stopIntent.setAction(ACTION_STOP);
        PendingIntent stopPI = PendingIntent.getService(this, NOTIFICATION_ID + 2, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.btn_stop, stopPI);

        return rv;
    }

    private boolean isDarkMode() {
        // Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES, so both
        // undefined and no-night count as light.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // A configuration change such as a night-mode switch needs new text colors, so the
        // notification is rebuilt from the recorder's current state, with getElapsedMillis passed
        // as the duration.
        if (instance != null && AudioRecorder.getInstance().hasRecorder()) {
            updateNotification(AudioRecorder.getInstance().isRecording(),
                    AudioRecorder.getInstance().getElapsedMillis());
        }
    }

    private void ensureChannel() {
        // Notification channels exist only on O and later. Creating a channel that already exists
        // does not duplicate it, so this can run at every foreground start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "audio_record_channel", getString(R.string.recording), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.recording));
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) nm.createNotificationChannel(channel);
        }
    }

    public static void start(Context context) {
        try {
            Intent i = new Intent(context, AudioRecordService.class);
            // On O and later the service has to be started as a foreground service. Start failures
            // are logged, not thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "start.err: " + e);
        }
    }

    /**
     * Drops the foreground state on the live instance, then cancels the notification and stops the
     * service through the context as well, so it still acts when instance is null.
     */
    public static void stopRecording(Context context) {
        if (instance != null) {
            instance.removeForegroundNotification();
            instance.stopSelf();
        }
        cancelPostedNotification(context);
        stopRecordingService(context);
    }

    public static void stopRecordingService(Context context) {
        try {
            context.stopService(new Intent(context, AudioRecordService.class));
        } catch (Exception e) {
            Logger2.error(TAG, "stop.err: " + e);
        }
    }

    /**
     * Ask the running service to refresh its notification.
     * Does nothing if the service isn't running.
     */
    public static void refreshNotification(boolean recording, int durationMs) {
        if (instance != null) {
            instance.updateNotification(recording, durationMs);
        }
    }

    private void removeForegroundNotification() {
        try {
            // Leave the foreground state and remove its notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Removes the notification together with the foreground state.
                // stopForeground(true) is the older equivalent.
                stopForeground(Service.STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(true);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "removeForegroundNotification.err: " + e);
        }
    }

    /**
     * Static so that callers without the instance can clear the notification. A null context is
     * ignored.
     */
    private static void cancelPostedNotification(Context context) {
        if (context == null) {
            return;
        }
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "cancelPostedNotification.err: " + e);
        }
    }

    /**
     * Update the notification with the latest timer and state.
     */
    public static void sendUpdate(Context context, boolean isRecording, int durationMs) {
        try {
            Intent i = new Intent(context, AudioRecordService.class);
            i.putExtra("is_recording", isRecording);
            i.putExtra("duration", durationMs);
            // Uses plain startService, so the intent reaches the is_recording branch of
            // onStartCommand. If no service is running this creates one, and any exception from
            // the start is logged.
            context.startService(i);
        } catch (Exception e) {
            Logger2.error(TAG, "update.err: " + e);
        }
    }

    /**
     * Update the notification immediately, directly referencing the notification manager.
     */
    public static void updateNotificationTime(Context context, boolean isRecording, int durationMs) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Builds through the instance because buildNotification needs the service's context
            // and resources, so nothing is posted when no service is running.
            if (notificationManager != null && instance != null) {
                Notification notification = instance.buildNotification(isRecording, durationMs);
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "updateNotificationTime.err: " + e);
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy, and read by the static helpers and
     * onConfigurationChanged.
     */
    private static AudioRecordService instance;
}
