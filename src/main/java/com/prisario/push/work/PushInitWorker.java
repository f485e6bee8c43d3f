/*
 * Runs as a WorkManager task that checks the push setup, then schedules or cancels two unique
 * follow-up works: one running PushLoadConfigWorker and one running PushNotificationWorker. It
 * stops early when push params are missing, notifications are off, or the config is missing or
 * disabled. The input flags choose which of the two works to handle, and a newer config version
 * adds the notification flag. PushLoadConfigWorker enqueues this worker again with flag 1 and its
 * fetch time after it saves a new config.
 */
package com.prisario.push.work;

import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.util2.BitFlags;
import app.util2.Logger2;
import config.PushConfig;
import configfile.PushConfigFiles;
import prefs.PushPreferences;
import push.PushManager;
import push.PushParams;
import timing.PushTimeUtil;

public class PushInitWorker extends Worker {

    /**
     * Input keys. Both branches read KEY_LAST_TIME and fall back to their own stored time when it
     * is missing or not positive.
     */
    private static final String KEY_REQUEST = "key_request";
    private static final String KEY_LAST_TIME = "key_last_time";

    // Input data of an init task: the request flags and the last run time
    public static Data buildInputData(int request, long lastTime) {
        Data.Builder builder = new Data.Builder();
        builder.putInt(PushInitWorker.KEY_REQUEST, request);
        builder.putLong(PushInitWorker.KEY_LAST_TIME, lastTime);
        return builder.build();
    }

    public PushInitWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Logger2.log("PushManager", "执行初始化任务");

        //pushParams
        PushParams pushParams = PushManager.getInstance().getPushParams();
        if (pushParams == null) {
            if (Logger2.debug) {
                Log.e("PushManager", "PushInitWorker: pushParams is null!");
            }
            // This exit returns Result.failure(); every other exit in this method returns Result.success().
            return Result.failure();
        }

        //user permit
        Context context = getApplicationContext();
        // With notifications turned off, both follow-up works are cancelled and success is
        // returned, so WorkManager does not retry this task.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            if (Logger2.debug) {
                Log.e("PushManager", "PushInitWorker: notification permission is now allowed!");
            }
            // need cancel work.
            PushManager.getInstance().runWithWorkManager(context, workManager -> {
                // These names match the unique work names used when enqueuing below, so both
                // scheduled works stop.
                workManager.cancelUniqueWork("prisario_push_worker_load_config");
                workManager.cancelUniqueWork("prisario_push_worker_push");
            });
            return Result.success();
        }

        //push config
        String assetFile = pushParams.getAssetFile();
        String configPath = PushConfigFiles.getConfigPath();
        // Loads the config from the asset file given in the params and from the config path; a
        // null result ends the task with success.
        PushConfig pushConfig = PushConfigFiles.loadConfig(context, assetFile, configPath);
        if (pushConfig == null) {
            if (Logger2.debug) {
                Log.e("PushManager", "PushInitWorker: pushConfig is null!");
            }
            return Result.success();
        }
        if (Logger2.debug) {
            Log.i("PushManager", "PushInitWorker: " + pushConfig);
        }

        //push config enabled
        if (!pushConfig.isEnabled()) {
            if (Logger2.debug) {
                Log.e("PushManager", "PushInitWorker: pushConfig is not enable!");
            }
            return Result.success();
        }

        // Without input the request is 3, that is 1 | 2, so both the config branch and the
        // notification branch run.
        int request = getInputData().getInt(KEY_REQUEST, 3);
        PushPreferences pushPreferences = PushManager.getInstance().getPreferences();

        //load push config
        if (BitFlags.hasFlag(request, 1)) {
            // config version
            int configVersion = pushPreferences.getInt("config_last_version", 0);
            // A config newer than the stored version adds flag 2 and stores the new version, so
            // the notification work is also rescheduled. For example, stored 0 and config version
            // 5 set request to 3 and store 5. This step must come before the flag 2 check.
            if (configVersion < pushConfig.getVersion()) {
                request |= 2;
                pushPreferences.putInt("config_last_version", pushConfig.getVersion());
            }

            // The input time, when positive, wins over the stored config_last_time as the base for
            // the delay.
            long configTime = getInputData().getLong(KEY_LAST_TIME, 0);
            if (configTime <= 0) {
                configTime = pushPreferences.getLong("config_last_time", 0);
            }

            // 查询更新配置表的任务
            long loadConfigDelay = PushTimeUtil.computeLoadConfigDelay("PushInitWorker: ", pushConfig, configTime);
            if (Logger2.debug) {
                Log.i("PushManager", "PushInitWorker: loadConfigDelay:" + PushTimeUtil.formatDuration(loadConfigDelay));
            }
            // A negative delay means no further load is scheduled, and any pending load is
            // cancelled in the else branch.
            if (loadConfigDelay >= 0) {
                Logger2.log("PushManager", "下一次拉取配置表任务时间：" + PushTimeUtil.formatTime(System.currentTimeMillis() + loadConfigDelay));
                // NetworkType = Connected, linear backoff of 6 hours
                PushManager.getInstance().runWithWorkManager(context, workManager -> {
                    WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder =
                            new OneTimeWorkRequest.Builder(PushLoadConfigWorker.class);
                    // The load needs a connected network and retries with a linear backoff of 6
                    // hours. REPLACE keeps only one pending load, swapping the old one for this
                    // delay.
                    builder.setConstraints(new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build())
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 6, TimeUnit.HOURS)
                            .addTag("prisario_push_worker_load_config")
                            .setInitialDelay(loadConfigDelay, TimeUnit.MILLISECONDS);
                    workManager.enqueueUniqueWork("prisario_push_worker_load_config", ExistingWorkPolicy.REPLACE, builder.build());
                });
            } else {
                Logger2.log("PushManager", "取消拉取配置表任务");
                PushManager.getInstance().runWithWorkManager(context, workManager -> {
                    workManager.cancelUniqueWork("prisario_push_worker_load_config");
                });
            }
        }

        //push notification
        if (BitFlags.hasFlag(request, 2)) {
            long lastTime = getInputData().getLong(KEY_LAST_TIME, 0);
            if (lastTime <= 0) {
                lastTime = pushPreferences.getLong("notification_last_time", 0);
            }
            // 查询消息通知的任务
            long notificationDelay = PushTimeUtil.computeNotificationDelay("PushInitWorker: ", pushConfig, lastTime);
            if (Logger2.debug) {
                Log.i("PushManager", "PushInitWorker: notificationDelay:" + PushTimeUtil.formatDuration(notificationDelay));
            }
            if (notificationDelay >= 0) {
                Logger2.log("PushManager", "下一次发送通知任务时间：" + PushTimeUtil.formatTime(System.currentTimeMillis() + notificationDelay));
                // 添加发送消息通知定时
                PushManager.getInstance().runWithWorkManager(context, workManager -> {
                    WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder =
                            new OneTimeWorkRequest.Builder(PushNotificationWorker.class);
                    // Same scheme as the config branch, but with no constraints and a 1 hour
                    // linear backoff; REPLACE again leaves a single pending notification work.
                    builder.setConstraints(new Constraints.Builder()
                            .build())
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS)
                            .setInitialDelay(notificationDelay, TimeUnit.MILLISECONDS)
                            .addTag("prisario_push_worker_push");
                    workManager.enqueueUniqueWork("prisario_push_worker_push", ExistingWorkPolicy.REPLACE, builder.build());
                });
            } else {
                Logger2.log("PushManager", "取消发送通知任务");
                PushManager.getInstance().runWithWorkManager(context, workManager -> {
                    workManager.cancelUniqueWork("prisario_push_worker_push");
                });
            }
        }

        // Also reached when neither flag is set, in which case nothing is scheduled or cancelled.
        return Result.success();
    }
}
