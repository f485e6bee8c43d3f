package com.prisario.push.work;

import android.content.Context;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import app.util2.FileUtils;
import app.io.IoUtils;
import app.util2.Logger2;
import configfile.PushConfigFiles;
import push.PushManager;
import push.PushParams;
import remote.ConfigFetcher;

/**
 * 获取远程配置文件
 */
public class PushLoadConfigWorker extends Worker {
    public PushLoadConfigWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Logger2.log("PushManager", "执行获取配置表任务");

        //pushParams
        PushParams pushParams = PushManager.getInstance().getPushParams();
        if (pushParams == null) {
            if (Logger2.debug) {
                Log.e("PushManager", "PushLoadConfigWorker: pushParams is null!");
            }
            // Both a missing pushParams and a failed load end with Result.retry(). Only success
            // returns Result.success().
            return Result.retry();
        }

        //下载配置文件并保存
        boolean result = updateConfigFile(pushParams.getConfigUrl());
        if (Logger2.debug) {
            Log.e("PushManager", "PushLoadConfigWorker: " + (result?"load succeed!":"load failed!") );
        }
        // On success, the load time is stored and an init run is queued with only bit 1. That run
        // schedules the next load from this time.
        if (result) {
            // write status time
            long now = System.currentTimeMillis();
            PushManager.getInstance().getPreferences().putLong("config_last_time", now);

            // after reload config，trigger init-worker
            PushManager.getInstance().runWithWorkManager(getApplicationContext(),workManager -> {
                workManager.enqueue(new OneTimeWorkRequest.Builder(PushInitWorker.class)
                        .setInputData(PushInitWorker.buildInputData(1, now))
                        .addTag("prisario_push_worker_init")
                        .build());
            });
        }
        return result ? Result.success() : Result.retry();
    }

    /**
     * Returns false when the fetch gives null, or the write or the rename fails.
     */
    private boolean updateConfigFile(String configUrl) {
        String content = ConfigFetcher.getInstance().fetch(configUrl);
        if (content == null) {
            return false;
        }
        String configPath = PushConfigFiles.getConfigPath();
        String tempFile = configPath + ".temp";
        File configFile = new File(configPath);
        File tempConfig = new File(tempFile);
        // Any leftover temp file from an earlier run is removed before writing.
        FileUtils.deleteFile(tempFile, true);

        if (!IoUtils.writeToFile(content, tempConfig)) {
            return false;
        }

        // The rename replaces the old config in one step, so a failed write or rename keeps it.
        boolean result = tempConfig.renameTo(configFile);

        return result;
    }
}
