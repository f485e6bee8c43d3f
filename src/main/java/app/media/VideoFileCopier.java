/*
 * Copies video files from filesystem paths into the app's videos directory, naming each copy by
 * the current time with an .mp4 extension. The result is a VideoEntity holding the new path, the
 * source file name as title and the source length. copyVideosAsync copies a list on the IO
 * executor and posts the successful entities to the main thread.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.core.util.Consumer;

import com.prisario.richeditorlibrary.editor.entity.VideoEntity;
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

@SuppressLint("Range")
public class VideoFileCopier {

    public static VideoEntity copyVideo(final Context ctx, final String srcPath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File source = new File(srcPath);
            String name = System.currentTimeMillis() +  ".mp4";
            String title = source.getName();
            // The length is read from the source before copying and is what the entity reports;
            // the limit is 25 MiB, which is 26,214,400 bytes.
            long size = source.length();
            // An oversized file returns null without a toast; the batch method toasts only when
            // every file fails.
            if (size > 25L * 1024 * 1024) {
                return null;
            }
            inputStream = new FileInputStream(source);
            File file = new File(StoragePaths.getVideosDir(), name);
            // Files copied within the same millisecond would share the name.
            for (int i = 1; file.exists(); i++) file = new File(StoragePaths.getVideosDir(), i + "_" + name);
            FileUtils.prepareFile(file.getAbsolutePath(), true);
            outputStream = new FileOutputStream(file);
            StreamUtils.copyStream(inputStream, outputStream);
            if (Logger2.enabled) {
                Log.e("myout", "copyVideo from :" + srcPath + " to:" + file.getAbsolutePath());
            }
            return new VideoEntity(file.getAbsolutePath(), title, size);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable source ends up here, because opening the input stream
            // throws.
            ToastUtils.showToast(ctx, R.string.video_not_found_tips);
        } finally {
            IoUtils.close(inputStream);
            IoUtils.close(outputStream);
        }

        return null;
    }

    public static void copyVideosAsync(final Context context, final List<String> paths, final Consumer<List<VideoEntity>> callback) {
        ThreadPools.getIoExecutor().execute(() -> {
            List<VideoEntity> ls = new ArrayList<>();
            if (CollectionUtil.size(paths) > 0) {
                for (String path : paths) {
                    VideoEntity videoEntity = copyVideo(context, path);
                    if (videoEntity != null) {
                        ls.add(videoEntity);
                    }
                }
            }
            // The list keeps only successful copies, so it follows the order of paths but can be
            // shorter.
            if (ls.isEmpty()) {
                ToastUtils.showToast(context, R.string.video_not_found_tips);
            }
            if (callback != null) {
                MainHandler.getInstance().post(() -> callback.accept(ls));
            }
        });
    }
}
