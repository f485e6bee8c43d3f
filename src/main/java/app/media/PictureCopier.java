/*
 * Copies picture files given by filesystem path into the app's images directory, using the same
 * time-based naming, GIF check and collision counter as the Uri image copier. copyPicture copies
 * synchronously and returns the new absolute path, or null on any exception. copyPictureAsync and
 * copyPicturesAsync run it on the IO executor and pass results to a callback.
 */
package app.media;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Consumer;

import com.lb.library.CollectionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

import app.event.StoragePaths;
import app.event.StreamUtils;
import app.thread2.ThreadPools;
import app.util2.FileUtils;
import app.io.IoUtils;
import app.util2.Logger2;
import app.thread2.MainHandler;
import app.util2.ToastUtils;

public class PictureCopier {

    public static String copyPicture(final String srcPath) {
        OutputStream outStream = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(srcPath);
            byte[] data = new byte[3];
            // The first read takes up to three bytes to test for the GIF signature; slots left
            // unfilled stay zero and fall through to .jpg.
            int headerLength = inputStream.read(data);
            String name;
            if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
                name = System.currentTimeMillis() + ".gif";
            } else {
                name = System.currentTimeMillis() + ".jpg";
            }
            File file = new File(StoragePaths.getImagesDir(), name);
            // Files copied within the same millisecond would share the name.
            for (int i = 1; file.exists(); i++) file = new File(StoragePaths.getImagesDir(), i + "_" + name);
            FileUtils.prepareFile(file.getAbsolutePath(), true);
            outStream = new FileOutputStream(file);
            // The consumed header is written ahead of the rest of the stream so that the copy
            // holds every byte of the source.
            if (headerLength > 0) outStream.write(data, 0, headerLength);
            StreamUtils.copyStream(inputStream, outStream);
            if (Logger2.enabled) {
                Log.e("myout", "copyPicture from :" + srcPath + " to:" + file.getAbsolutePath());
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(inputStream);
            IoUtils.close(outStream);
        }

        return null;
    }

    /**
     * A null path toasts and returns with no callback. sameThread true runs the callback on the IO
     * thread, and false posts it to the main thread.
     */
    public static void copyPictureAsync(final Context ctx, final String srcPath, final boolean sameThread, final Consumer<String> callback) {
        if (srcPath == null) {
            ToastUtils.showToast(ctx, R.string.toast_no_image);
            return;
        }
        ThreadPools.getIoExecutor().execute(() -> {
            String newPath = copyPicture(srcPath);
            if (callback != null) {
                if (sameThread) {
                    callback.accept(newPath);
                } else {
                    MainHandler.getInstance().post(() -> callback.accept(newPath));
                }
            }
        });
    }

    /**
     * Each path is copied in order and failures are skipped; when nothing succeeds, a toast is
     * shown before the empty list is posted.
     */
    public static void copyPicturesAsync(final Context context, final List<String> srcPaths, final Consumer<List<String>> callback) {
        ThreadPools.getIoExecutor().execute(() -> {
            List<String> ls = new ArrayList<>();
            if (CollectionUtil.size(srcPaths) > 0) {
                for (String path : srcPaths) {
                    String newPath = copyPicture(path);
                    if (newPath != null) {
                        ls.add(newPath);
                    }
                }
            }
            if (ls.isEmpty()) {
                ToastUtils.showToast(context, R.string.toast_no_image);
            }
            if (callback != null) {
                MainHandler.getInstance().post(() -> callback.accept(ls));
            }
        });
    }

}
