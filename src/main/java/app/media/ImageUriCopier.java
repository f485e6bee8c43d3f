/*
 * Copies images from content Uris into the app's images directory, naming each copy by the current
 * time with a .gif or .jpg extension chosen from its first three bytes. copyImage does one
 * synchronous copy and returns the new absolute path, or null on any exception. copyImageAsync and
 * copyImagesAsync run it on the IO executor and deliver results through a callback, on the main
 * thread unless sameThread asks otherwise.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.core.util.Consumer;

import com.lb.library.CollectionUtil;

import java.io.File;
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

/**
 * 图片 Uri 复制器
 * 
 * 将图片 Uri 复制到应用私有目录
 */
public class ImageUriCopier {

    /**
     * 复制图片 Uri 到私有目录（同步方法）
     * 
     * 使用 ContentResolver 打开输入流读取图片，写入到私有目录
     * 
     * @param ctx Context
     * @param sourceUri 源图片 Uri
     * @return 复制后的文件路径，失败返回 null
     */
    public static String copyImage(final Context ctx, final Uri sourceUri) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // 使用 ContentResolver 打开输入流
            inputStream = ctx.getContentResolver().openInputStream(sourceUri);
            
            // 读取文件头判断图片类型（GIF 或 其他）
            byte[] data = new byte[3];
            // Up to three bytes are consumed here; if fewer arrive, the unread slots stay zero, so
            // a short or empty stream is named .jpg.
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
            outputStream = new FileOutputStream(file);
            // The header bytes were already taken from the stream, so they are written first or
            // the copy would lack its opening bytes; a read result of -1 writes nothing.
            if (headerLength > 0) outputStream.write(data, 0, headerLength);
            StreamUtils.copyStream(inputStream, outputStream);
            if (Logger2.enabled) {
                Log.e("myout", "copyImage from :" + sourceUri.toString() + " to:" + file.getAbsolutePath());
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // 捕获所有异常
            e.printStackTrace();
        } finally {
            // 无论成功失败都确保资源被关闭
            IoUtils.close(inputStream);
            IoUtils.close(outputStream);
        }

        return null;
    }

    /**
     * A null Uri shows a toast and returns without ever invoking the callback. With sameThread
     * true the callback runs on the IO executor thread instead of the main thread.
     */
    public static void copyImageAsync(final Context ctx, final Uri sourceUri, final boolean sameThread, final Consumer<String> callback) {
        Logger2.log("myout", "uri = " + sourceUri);
        if (sourceUri == null) {
            ToastUtils.showToast(ctx, R.string.toast_no_image);
            return;
        }
        ThreadPools.getIoExecutor().execute(() -> {
            String newPath = copyImage(ctx, sourceUri);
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
     * Failed copies are dropped, so the list can be shorter than uris and its positions need not
     * line up with the input. An empty result shows a toast and is still delivered.
     */
    public static void copyImagesAsync(final Context context, final List<Uri> uris, final Consumer<List<String>> callback) {
        ThreadPools.getIoExecutor().execute(() -> {
            List<String> ls = new ArrayList<>();
            if (CollectionUtil.size(uris) > 0) {
                for (Uri uri : uris) {
                    String newPath = copyImage(context, uri);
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
