/*
 * Foreground service that holds a persistent notification built by NotificationBuilder. The static
 * sendAction helpers start it with an action string, and onStartCommand dispatches on it: update
 * redraws the notification 50 ms later, close clears an AppFlags flag and sends exit back to the
 * service, and exit leaves the foreground and stops. A static running flag is true from onCreate
 * until exit, timeout or destroy, and sendNotification does nothing while it is false. Night mode
 * is tracked from the configuration; a change drops the cached builder so the next build uses the
 * new mode.
 */
package com.prisario.richeditorlibrary.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import com.lb.library.service.LifecycleService;

import app.thread2.MainHandler;

import app.notification.NightModeChecker;
import app.notification.NotificationBuilder;
import app.notification.NotificationActions;

import app.notify.NotePendingIntents;

import app.util2.BuildVersion;
import app.util2.ContextUtil;
import app.util2.Logger2;

import app.core.AppFlags;

public class NoteService extends LifecycleService {

    /**
     * Static so callers can query it through isRunning without binding.
     */
    private static boolean running;

    private boolean nightMode;

    /**
     * Created lazily in sendNotification and reset to null on a night-mode change.
     */
    private NotificationBuilder notificationBuilder;

    public static void sendAction(Context context, String action) {
        sendActionWithData(context, action, null);
    }

    /**
     * Any exception while starting the service is caught and printed, so callers never see it.
     */
    @SuppressLint("NewApi")
    public static void sendActionWithData(Context context, String action, Parcelable data) {
        try {
            Intent intent = new Intent(context, NoteService.class);
            intent.setAction(action);
            if (data != null) {
                intent.putExtra("action_data", data);
            }
            // On Oreo and later the service is started as a foreground service, and onCreate calls
            // sendNotification to enter the foreground.
            if (BuildVersion.isOreoOrLater()) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isRunning() {
        return running;
    }

    private boolean isNightMode(Configuration newConfig) {
        if (BuildVersion.isNougatOrLater()) {
            // Masks the uiMode night bits from the new configuration; below Nougat the result
            // comes from NightModeChecker instead.
            return (newConfig.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
        }
        return NightModeChecker.check(this);
    }

    private void updateNotificationDelayed() {
        // The rebuild runs 50 ms later on the main handler under the tag "updateNotification",
        // with fresh NotePendingIntents.
        MainHandler.post("updateNotification", new Runnable() {
            @Override
            public void run() {
                sendNotification(new NotePendingIntents());
            }
        }, 50);
    }

    public void sendNotification(NotificationActions info) {
        if (!isRunning()) {
            return;
        }
        if (notificationBuilder == null) {
            notificationBuilder = NotificationBuilder.create(getApplicationContext(), nightMode);
        }
        if (Logger2.enabled) {
            Log.e("NotificationImageTarget", "sendNotification");
        }
        Notification notification = notificationBuilder.build(info);
        // Type 0 is used below Q; from Q on the notification is started with the data-sync
        // foreground type.
        int type = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            type = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
        }
        // The id is fixed, so each call replaces the same foreground notification instead of
        // adding another.
        ContextUtil.startForegroundCompat(this, 20190409, notification, type);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean nightMode = isNightMode(newConfig);
        // Only an actual switch between day and night discards the builder and schedules a redraw.
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            notificationBuilder = null;
            updateNotificationDelayed();
        }
    }

    @Override
    public void onCreate() {
        // running must be true before sendNotification, which returns early otherwise.
        running = true;
        nightMode = isNightMode(getResources().getConfiguration());
        if (BuildVersion.isOreoOrLater()) {
            sendNotification(new NotePendingIntents());
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        if (Logger2.enabled) {
            Log.e("MusicPlayService", "onStartCommand:" + action);
        }
        if ("action_update_notification".equals(action)) {
            updateNotificationDelayed();
        } else if ("action_close".equals(action)) {
            // Close does not stop directly; it sends action_exit as a new start command, which
            // performs the stop.
            AppFlags.getInstance().setFlag(false);
            NoteService.sendAction(this, "action_exit");
        } else if ("action_exit".equals(action)) {
            stopForeground(true);
            running = false;
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which the null check above allows for.
        return START_STICKY;
    }

    @Override
    public void onTimeout(int startId) {
        // Both onTimeout overloads stop the service the same way action_exit does.
        super.onTimeout(startId);
        stopForeground(true);
        running = false;
        stopSelf();
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        stopForeground(true);
        running = false;
        stopSelf();
    }

}
