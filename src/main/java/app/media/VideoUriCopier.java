/*
 * Copies videos from content Uris into the app's videos directory under a time-based .mp4 name.
 * copyVideoUri queries the provider for display name and size and refuses anything reported above
 * 50 MiB. It then streams the bytes and returns a VideoEntity with the new path, the display name
 * as title and the copied byte count. copyVideoUrisAsync runs it for each Uri on the IO executor
 * and posts the successful entities to the main thread.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.core.util.Consumer;

import com.prisario.richeditorlibrary.editor.entity.VideoEntity;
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
 * 视频 Uri 复制器
 * 
 * 将视频 Uri 复制到应用私有目录
 */
@SuppressLint("Range")
public class VideoUriCopier {

    /**
     * 复制视频 Uri 到私有目录（同步方法）
     * 
     * 使用 ContentResolver 打开输入流读取视频，写入到私有目录
     * 
     * @param ctx Context
     * @param sourceUri 源视频 Uri
     * @return 复制后的 VideoEntity，失败返回 null
     */
    public static VideoEntity copyVideoUri(final Context ctx, final Uri sourceUri) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        Cursor cursor = null;
        try {
            String name = System.currentTimeMillis() + ".mp4";
            // The generated file name doubles as the title when the provider returns no row.
            String title = name;
            long size;

            ContentResolver resolver = ctx.getContentResolver();
            cursor = resolver.query(sourceUri, new String[]{
                    OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
            // Without a row, neither the size check nor the title lookup happens and the copy goes
            // ahead; the limit in bytes is 52,428,800.
            if (cursor != null && cursor.moveToFirst()) {
                // 获取文件大小
                size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                // 限制视频大小为 50M
                if (size > 50L * 1024 * 1024) {
                    ToastUtils.showToast(ctx, R.string.file_size_limit_tips);
                    return null;
                }
                // 获取原始文件名
                title = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }

            // 使用 ContentResolver 打开输入流，通过 sourceUri 读取数据
            inputStream = resolver.openInputStream(sourceUri);
            
            File file = new File(StoragePaths.getVideosDir(), name);
            // Files copied within the same millisecond would share the name.
            for (int i = 1; file.exists(); i++) file = new File(StoragePaths.getVideosDir(), i + "_" + name);
            FileUtils.prepareFile(file.getAbsolutePath(), true);
            outputStream = new FileOutputStream(file);
            // The queried size is replaced by the number of bytes actually copied, so the entity
            // never carries the provider's value.
            size = StreamUtils.copyStream(inputStream, outputStream);
            if (Logger2.enabled) {
                Log.e("myout", "copyVideo from :" + sourceUri.toString() + " to:" + file.getAbsolutePath());
            }
            return new VideoEntity(file.getAbsolutePath(), title, size);
        } catch (Exception e) {
            // 捕获所有异常
            e.printStackTrace();
            Log.v("myout", "e = " + e);
            // Every failure, including a provider query that throws, shows the not-found toast and
            // yields null.
            ToastUtils.showToast(ctx, R.string.video_not_found_tips);
        } finally {
            // 无论成功失败都确保资源被关闭
            IoUtils.close(inputStream);
            IoUtils.close(outputStream);
            IoUtils.close(cursor);
        }

        return null;
    }

    /**
     * This batch method shows no toast of its own when the list comes back empty. Toasts come from
     * copyVideoUri instead: the not-found message on failure and the size-limit message for
     * oversized items.
     */
    public static void copyVideoUrisAsync(final Context context, final List<Uri> uris, final Consumer<List<VideoEntity>> callback) {
        ThreadPools.getIoExecutor().execute(() -> {
            List<VideoEntity> ls = new ArrayList<>();
            if (CollectionUtil.size(uris) > 0) {
                for (Uri uri : uris) {
                    VideoEntity videoEntity = copyVideoUri(context, uri);
                    if (videoEntity != null) {
                        ls.add(videoEntity);
                    }
                }
            }
            if (callback != null) {
                MainHandler.getInstance().post(() -> callback.accept(ls));
            }
        });
    }
}
