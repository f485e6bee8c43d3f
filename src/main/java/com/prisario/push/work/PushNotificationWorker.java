/*
 * Shows one rotating push notification per run of a WorkManager job. It shows nothing while an
 * activity of the app is running, when push parameters or config are missing, when notifications
 * are disabled, after the config's end time, or inside the daily silent window. The push item and
 * notification id are chosen from a show counter kept in PushPreferences. The counter restarts at
 * 0 whenever the config version differs from the stored one, and it is written back only after the
 * notification is posted. Titles and content pass through unescapeHex before display. Whatever the
 * outcome, the finally block enqueues a PushInitWorker request with the same timestamp.
 */
package com.prisario.push.work;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lb.library.AppContextHolder;

import app.compat.NotificationChannels;

import configfile.PushConfigFiles;

import config.PushConfig;
import model.PushItem;

import prefs.PushPreferences;

import push.PushManager;
import push.PushParams;

import timing.PushTimeUtil;

import app.util2.DateFormatter;
import app.util2.Logger2;
import util.PendingIntentUtils;
import app.util2.StringUtils;

public class PushNotificationWorker extends Worker {

    public PushNotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    // 将 [十六进制码] 形式的片段替换为对应字符
    private static String unescapeHex(String str) {
        try {
            StringBuilder buffer = new StringBuilder();
            StringBuilder tmp = new StringBuilder();
            boolean inBrackets = false;
            int len = str.length();
            for (int i = 0; i < len; i++) {
                char c = str.charAt(i);
                if (c == '[') {
                    if (inBrackets) {
                        buffer.append(tmp);
                        tmp.delete(0, tmp.length());
                    } else {
                        inBrackets = true;
                    }
                    tmp.append(c);
                    continue;
                }
                if (c == ']') {
                    if (!inBrackets) {
                        buffer.append(c);
                        continue;
                    }
                    tmp.append(c);
                    String hexCode = tmp.toString();
                    int character = StringUtils.parseInt(hexCode.substring(1, hexCode.length() - 1), 16, 0);
                    // A parse result of 0 keeps the bracketed text literally instead of emitting a
                    // NUL character.
                    if (character != 0) {
                        buffer.append(Character.toChars(character));
                    } else {
                        buffer.append(hexCode);
                    }
                    tmp.delete(0, tmp.length());
                    inBrackets = false;
                } else {
                    if (inBrackets) {
                        tmp.append(c);
                        continue;
                    }
                    buffer.append(c);
                }
            }
            buffer.append(tmp);
            return buffer.toString();
        } catch (Exception e) {
            Logger2.logThrowable("PushManager", e);
        }
        return str;
    }

    /**
     * Builds a launcher-style intent that reopens the app's task rather than stacking a new copy.
     * The push action and a "from_push" marker go in as extras for the launched activity to read.
     * A null activity leaves the intent without an explicit component.
     */
    private static PendingIntent buildLaunchPendingIntent(Context context, Class<? extends Activity> activity, String pushIntentAction) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (activity != null) {
            intent.setClass(context, activity);
        }
        if (pushIntentAction != null) {
            intent.putExtra("push_intent_action", pushIntentAction);
        }
        intent.putExtra("push_intent_from", "from_push");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        Bundle options = null;
        // The background-start options bundle is added only when the SDK is exactly this level. On
        // every other version, null options are passed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            options = ActivityOptions.makeBasic()
                    .setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
                    .toBundle();
        }
        // 使用当前时间作为 requestCode，使每个通知的 PendingIntent 互不覆盖
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntentUtils.getFlags(), options);
    }

    /**
     * Returns null for a 0 resource id or a failed decode, so callers must treat the large icon as
     * optional.
     */
    private static Bitmap loadBitmapResource(Context context, @DrawableRes int resId) {
        if (resId != 0) {
            try {
                Resources res = context.getResources();
                return BitmapFactory.decodeResource(res, resId);
            } catch (Exception e) {
                Logger2.logThrowable("PushManager", e);
            }
        }
        return null;
    }

    /**
     * Builds and posts the notification under the given id, so a later call with the same id
     * replaces the earlier one. It always returns true once notify is reached; exceptions from the
     * system calls propagate to the caller.
     */
    public static boolean showNotification(Context context, int notificationId, PushParams pushParams, PushItem push) {
        // 构造系统通知中心
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Notification的构造器
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getPackageName());

        // Android 8.0 及以上需要创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "push_channel_1";
            // An existing channel is reused as is. The low importance, hidden lockscreen
            // visibility and disabled badge apply only when the channel is first created, because
            // Android ignores later changes an app makes to those settings.
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(CHANNEL_ID);
            if (mChannel == null) {
                String CHANNEL_NAME = "AppPushNotification";
                mChannel = NotificationChannels.create(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                mChannel.setShowBadge(false);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        // 标题
        if (push.getTitle() != null) {
            // The unescaped title serves as both the content title and the ticker text.
            String content = unescapeHex(push.getTitle());
            notificationBuilder.setContentTitle(content);
            notificationBuilder.setTicker(content);
        }
        // 通知内容
        if (push.getContent() != null) {
            notificationBuilder.setContentText(unescapeHex(push.getContent()));
        }
        // 小图标
        int smallIconResId = pushParams.getSmallIcon();
        // The small icon is set only for a non-zero resource id.
        if (smallIconResId != 0) {
            notificationBuilder.setSmallIcon(smallIconResId);
        }
        // 通知大图标
        Bitmap largeIconBitmap = loadBitmapResource(context, pushParams.getLargeIcon());
        if (largeIconBitmap != null) {
            notificationBuilder.setLargeIcon(largeIconBitmap);
        }
        // 点击通知触发的intent
        PendingIntent pushPendingIntent = buildLaunchPendingIntent(context, pushParams.getLaunchActivity(), push.getAction());
        // The content intent is attached only when buildLaunchPendingIntent returned a value.
        if (pushPendingIntent != null) {
            notificationBuilder.setContentIntent(pushPendingIntent);
        }

        notificationBuilder.setPriority(0);

        // 设置通知渠道
        notificationBuilder.setChannelId("push_channel_1");
        // Only-alert-once, auto-cancel and a non-ongoing state make a replaced notification update
        // quietly and disappear when tapped.
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setAutoCancel(true);
        // 设置时间
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setDefaults(4);
        notificationBuilder.setNumber(0);
        notificationBuilder.setGroup("AppPushGroup");
        // 发送通知
        mNotificationManager.notify(notificationId, notificationBuilder.build());
        return true;
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger2.log("PushManager", "执行通知任务");
        Context context = getApplicationContext();
        long currentTime = System.currentTimeMillis();
        try {
            // 应用界面正在运行时不显示通知
            if (AppContextHolder.getInstance().getActivityCount() > 0) {
                if (Logger2.DEBUG) {
                    Log.e("PushManager", "PushNotificationWorker: activity is running!");
                }
                return Result.success();
            }
            // 任务参数
            PushParams pushParams = PushManager.getInstance().getPushParams();
            if (pushParams == null) {
                if (Logger2.DEBUG) {
                    Log.e("PushManager", "PushNotificationWorker: pushParams is null!");
                }
                return Result.success();
            }
            // 检测通知权限
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            if (!notificationManagerCompat.areNotificationsEnabled()) {
                if (Logger2.DEBUG) {
                    Log.e("PushManager", "PushNotificationWorker: notification permission is not allowed!");
                }
                return Result.success();
            }
            // 检测配置信息
            PushConfig pushConfig = PushConfigFiles.loadConfig(context, pushParams.getAssetFile(), PushConfigFiles.getConfigPath());
            if (pushConfig == null) {
                if (Logger2.DEBUG) {
                    Log.e("PushManager", "PushNotificationWorker: pushConfig is null!");
                }
                return Result.success();
            }
            // An empty list returns here, which also keeps the modulo by pushes.size() below from
            // dividing by zero.
            List<PushItem> pushes = pushConfig.getPushes();
            if (pushes.isEmpty()) {
                return Result.success();
            }
            // 检测 push 的有效期
            long endTime = PushTimeUtil.parseTime(pushConfig.getEndTime());
            if (currentTime > endTime) {
                if (Logger2.DEBUG) {
                    Log.e("PushManager", "PushNotificationWorker: push is out of end time " + DateFormatter.format(endTime, null));
                }
                // 有效期过则取消全部的推送
                PushManager.getInstance().runWithWorkManager(context, workManager -> {
                    workManager.cancelUniqueWork("prisario_push_worker_push");
                });
                return Result.success();
            }
            // 检测静默时间
            long silentStartTime = PushTimeUtil.toTimeOfDay(currentTime, pushConfig.getSilentStartTime());
            long silentEndTime = PushTimeUtil.toTimeOfDay(currentTime, pushConfig.getSilentEndTime());
            if (PushTimeUtil.isInRange(currentTime, silentStartTime, silentEndTime)) {
                if (Logger2.DEBUG) {
                    Log.e("PushManager", "PushNotificationWorker: now is in silent time range - silentStartTime:" + DateFormatter.format(silentStartTime, null) + " silentEndTime:" + DateFormatter.format(silentEndTime, null));
                }
                return Result.success();
            }
            // Preference updates are collected here and written in one putValues call after the
            // notification is shown.
            Map<String, Object> valuesMap = new HashMap<>();
            PushPreferences preferences = PushManager.getInstance().getPreferences();
            // 默认的通知显示次数
            int notificationCount = 0;
            // 获取上次通知的版本信息
            int lastVersion = preferences.getInt("notification_last_version", 0);
            if (Logger2.DEBUG) {
                Log.e("PushManager", "PushNotificationWorker: push lastVersion:" + lastVersion + " pushConfig.getVersion():" + pushConfig.getVersion());
            }
            // 版本不一致，则进行版本更新
            if (lastVersion != pushConfig.getVersion()) {
                // A version change keeps notificationCount at 0, so rotation restarts from the
                // first push item of the new config.
                valuesMap.put("notification_last_version", pushConfig.getVersion());
            } else {
                // 获取显示次数
                notificationCount = preferences.getInt("notification_show_count", 0);
            }
            // 通知 id
            int notificationId = 963852 + (notificationCount % pushConfig.getNotificationIdCount());
            // 通知消息
            PushItem pushItem = pushes.get(notificationCount % pushes.size());
            if (Logger2.DEBUG) {
                Log.e("PushManager", "PushNotificationWorker: notificationId:" + notificationId + " notificationCount:" + notificationCount + " push title:" + pushItem.getTitle());
            }
            // 更新显示次数和最后的显示时间
            notificationCount++;
            // The stored count is the index for the next run, so the next run shows the following
            // item.
            valuesMap.put("notification_show_count", notificationCount);
            valuesMap.put("notification_last_time", currentTime);
            // 显示通知
            if (showNotification(context, notificationId, pushParams, pushItem)) {
                // 更新信息
                preferences.putValues(valuesMap);
            }
            return Result.success();
        } finally {
            // Runs on every exit path, including early returns and exceptions, so a follow-up
            // PushInitWorker is always enqueued with this run's timestamp.
            PushManager.getInstance().runWithWorkManager(context, workManager -> {
                workManager.enqueue(new OneTimeWorkRequest.Builder(PushInitWorker.class)
                        .setInputData(PushInitWorker.buildInputData(2, currentTime))
                        .addTag("prisario_push_worker_init")
                        .build());
            });
        }
    }
}
