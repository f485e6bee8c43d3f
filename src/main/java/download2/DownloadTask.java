/*
 * Runnable that performs one download request and relays its start, progress and result to a
 * DownloadCallback on the main thread. The factory method checks the request, and the constructor
 * picks either a plain downloader or one wrapped for a fallback URL. run reports start, blocks in
 * downloader.download, then reports the returned code. Pausing goes through the PauseController
 * that the downloader receives; the cancelled flag is only stored and read back.
 */
package download2;

import app.common.AppContext;
import app.util2.Logger2;
import util.PauseController;
import app.util2.ToastUtils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import download.DownloadCallback;

final class DownloadTask implements Runnable, ProgressListener {

    private final DownloadCallback callback;
    private final PauseController controller;
    private final DownloadRequest task;
    private final Downloader downloader;
    private final Handler handler;
    private boolean cancelled;

    private DownloadTask(DownloadCallback callback, DownloadRequest task) {
        this.callback = callback;
        this.controller = new PauseController();
        this.task = task;
        // Bound to the main looper, so every callback posted below runs on the UI thread,
        // whichever thread calls run.
        this.handler = new Handler(Looper.getMainLooper());
        if (task.getFallbackUrl() == null) {
            this.downloader = task.getFactory().createDownloader();
        } else {
            // With a fallback URL, the created downloader is wrapped together with the primary and
            // fallback URLs.
            this.downloader = new FallbackDownloader(task.getFactory().createDownloader(), task.getPrimaryUrl(),
                    task.getFallbackUrl());
        }
    }

    public static DownloadTask create(DownloadCallback callback, DownloadRequest task) {
        if (task.getUrl() == null) {
            throw new NullPointerException("DownloadTask : DownloadUrl cannot be null");
        }
        if (task.getFilePath() == null) {
            throw new NullPointerException("DownloadTask : DownloadSaveFilePath cannot be null");
        }
        // A positive simulated delay only adds a warning toast; the task is still created.
        if (task.getSimulatedDelay() > 0) {
            ToastUtils.show(AppContext.getInstance().getContext(), "正在使用弱网环境,请在正式版时取消此操作");
        }
        return new DownloadTask(callback, task);
    }

    private void postFinished(final String url, final int result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(url, result);
            }
        });
    }

    private void postStart(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(url);
            }
        });
    }

    @Override
    public void onProgress(final String url, final long progress, final long total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(url, progress, total);
            }
        });
    }

    public void pause() {
        controller.pause();
    }

    public boolean isPaused() {
        return controller.isPaused();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void run() {
        postStart(task.getUrl());
        // Blocks the calling thread until the downloader returns its result code, which goes to
        // onFinished unchanged.
        int result = downloader.download(task, controller, this);
        if (Logger2.enabled) {
            Log.i("DownloadTask", "onDownloadEnd url:" + task.getUrl() + " result :" + result);
        }
        postFinished(task.getUrl(), result);
    }

    @Override
    public String toString() {
        return "DownloadTask{mDownloadUrl=" + task.getUrl() + '}';
    }
}
