/*
 * Saves image bytes produced by the caller into the shared MediaStore on ThreadPool's executor. A
 * MediaStoreWriter inserts the row and opens the stream, the caller's writeTo fills it, and
 * updateSize closes it and records the real size. The outcome is posted back to the main thread as
 * onSaved or onError, and a failed save deletes the inserted row. saveIfIdle lets only one of its
 * own saves run at a time.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.thread.ThreadPool;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaSaver {

    public static class SaveRequest {
        private String title;
        private String path;
        private String mimeType = "image/*";

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    public interface SaveCallback {

        /**
         * Runs on the worker thread. The stream is closed afterwards by MediaStoreWriter, not by
         * the callback.
         */
        void writeTo(OutputStream out) throws IOException;

        void onSaved(SaveRequest req, Uri uri);

        void onError(SaveRequest req, Exception err);
    }

    private static volatile MediaSaver instance;
    private final Handler mainHandler;
    private final AtomicBoolean running = new AtomicBoolean(false);

    private MediaSaver() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static MediaSaver getInstance() {
        if (instance == null) {
            synchronized (MediaSaver.class) {
                if (instance == null) {
                    instance = new MediaSaver();
                }
            }
        }
        return instance;
    }

    public void saveAsync(Context context, SaveRequest req, SaveCallback callback) {
        ThreadPool.getExecutor().execute(() -> {
            // The application context is what the background task keeps. Every call starts a save,
            // even while others are running.
            saveImage(context.getApplicationContext(), req, callback);
        });
    }

    public void saveIfIdle(Context context, SaveRequest req, SaveCallback callback) {
        // getAndSet makes the check and the claim one atomic step. A call made while a saveIfIdle
        // save is running returns at once with no callback, and saveAsync neither checks nor sets
        // this flag.
        if (running.getAndSet(true)) return;
        ThreadPool.getExecutor().execute(() -> {
            saveImage(context.getApplicationContext(), req, callback);
            // The flag clears only after saveImage returns, by which time the callbacks have been
            // posted but not necessarily run.
            running.set(false);
        });
    }

    private void saveImage(Context context, SaveRequest req, SaveCallback callback) {
        MediaStoreWriter mediaOutput = new MediaStoreWriter();
        try {
            // openOutputStream must run before writeTo, and updateSize after it, because both rely
            // on the uri and stream it sets.
            callback.writeTo(mediaOutput.openOutputStream(context, req.title, req.path, req.mimeType));
            mediaOutput.updateSize(context);
            mainHandler.post(() -> {
                callback.onSaved(req, mediaOutput.getUri());
            });
        } catch (Exception err) {
            // Any exception, from the insert, the open or writeTo, removes the partly written row
            // before onError is posted.
            mediaOutput.deleteImage(context);
            mainHandler.post(() -> {
                callback.onError(req, err);
            });
        }
    }
}
