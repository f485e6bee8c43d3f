package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.thread.ThreadPool;

import com.prisario.richeditorlibrary.activity.DoodleActivity;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader 
{
    /**
     * Receives decode results. restoreCanvas is never read here; it is only passed back unchanged
     * to onLoaded.
     */
    public interface LoadCallback {
        void onLoaded(Bitmap bitmap, boolean restoreCanvas);
        void onError(Exception e);
    }

    /**
     * The context must be a DoodleActivity, since success is delivered through its runOnUiThread.
     */
    public static void loadFromAssets(Context context, String path, boolean restoreCanvas, LoadCallback callback) {
        ThreadPool.getExecutor().execute(() -> {
            String assetPath = path.replace("file:///android_asset/", "");
            try {
                InputStream is = context.getAssets().open(assetPath);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                is.close();
                
                // A null or recycled bitmap reaches neither callback here. Only an IOException is
                // reported, and onError then runs on the worker thread.
                if (bmp != null && !bmp.isRecycled() && callback != null) {
                    ((DoodleActivity) context).runOnUiThread(() -> callback.onLoaded(bmp, restoreCanvas));
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public static void loadFromFile(Context context, String file, boolean restoreCanvas, LoadCallback callback) {
        ThreadPool.getExecutor().execute(() -> {
            try {
                Bitmap bmp = BitmapFactory.decodeFile(file);
                // A failed decode is reported through onError here, and any exception, including a
                // failed cast of the context, is caught. onError runs on the worker thread.
                if (bmp != null && !bmp.isRecycled() && callback != null) {
                    ((DoodleActivity) context).runOnUiThread(() -> callback.onLoaded(bmp, restoreCanvas));
                } else if (callback != null) {
                    callback.onError(new RuntimeException("Bitmap is null or recycled"));
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public static void displayImage(AppCompatActivity activity, String path, ImageView view, int fallbackResId) {
        ThreadPool.getExecutor().execute(() -> {
            try {
                Bitmap bitmap = null;
                if (path.startsWith("file:///android_asset/")) {

                    String relative = path.replace("file:///android_asset/", "");
                    InputStream is = activity.getAssets().open(relative);
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } else {

                    bitmap = BitmapFactory.decodeFile(path);
                }

                // The activity is checked again inside the posted task, because it may finish
                // between the decode and the run on the UI thread.
                if (bitmap != null && !activity.isDestroyed()) {
                    Bitmap finalBitmap = bitmap;
                    activity.runOnUiThread(() -> {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            view.setImageBitmap(finalBitmap);
                        }
                    });
                } else {

                    // A null bitmap, from a missing or undecodable source, shows fallbackResId
                    // instead.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.runOnUiThread(() -> view.setImageResource(fallbackResId));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(() -> view.setImageResource(fallbackResId));
                }
            }
        });
    }

    /**
     * Uses the same prefix test as displayImage: asset URLs go to loadFromAssets, and everything
     * else is treated as a file path.
     */
    public static void loadBitmap(Context context, String path, boolean restoreCanvas, LoadCallback callback) {
        if (path.startsWith("file:///android_asset/")) {
            loadFromAssets(context, path, restoreCanvas, callback);
        } else {
            loadFromFile(context, path, restoreCanvas, callback);
        }
    }
}
