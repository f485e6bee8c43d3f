/*
 * Copies a document picked through a content Uri into the app's files directory and returns it as
 * a FileEntity. copyFile works on the calling thread: it takes the name from UriUtils, rejects
 * sources reported over 50 MiB, picks a free file name and streams the bytes. copyFileAsync runs
 * copyFile on the IO executor and posts the result to the callback on the main thread; that result
 * is null on any failure.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.core.util.Consumer;

import com.prisario.richeditorlibrary.editor.entity.FileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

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
public class FileImporter {

    public static FileEntity copyFile(final Context ctx, Uri sourceUri) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        Cursor cursor = null;
        long size;

        try {
            String name = UriUtils.getFileName(ctx, sourceUri);
            if (name == null) throw new IllegalStateException();
            // Only the last path element is kept, so a/b/report.pdf becomes report.pdf. Empty, .
            // and .. are then rejected because none of them names a file inside the target
            // directory.
            name = new File(name).getName();
            if (name.isEmpty() || ".".equals(name) || "..".equals(name)) throw new IllegalStateException();

            cursor = ctx.getContentResolver().query(sourceUri, new String[]{
                    OpenableColumns.SIZE}, null, null, null);
            // The size limit is checked only when the provider returns a row; 50 MiB is 52,428,800
            // bytes.
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)) > 50L * 1024 * 1024) {
                    ToastUtils.showToast(ctx, R.string.file_size_limit_tips);
                    return null;
                }
            }

            inputStream = ctx.getContentResolver().openInputStream(sourceUri);
            File file = new File(StoragePaths.getFilesDir(), name);
            // A taken name gains a counter prefix: report.pdf, then 1_report.pdf, then
            // 2_report.pdf, until a free name turns up.
            for (int i = 1; file.exists(); i++) {
                file = new File(StoragePaths.getFilesDir(), i + "_" + name);
            }
            FileUtils.prepareFile(file.getAbsolutePath(), true);
            outputStream = new FileOutputStream(file);
            size = StreamUtils.copyStream(inputStream, outputStream);
            if (Logger2.enabled) {
                Log.i("myout", "copyFile from :" + sourceUri + " to:" + file.getAbsolutePath());
            }
            // The entity carries the unprefixed name and the copied byte count, while its path
            // points at the possibly prefixed file.
            return new FileEntity(file.getAbsolutePath(), name, size);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(ctx, R.string.failed);
        } finally {
            IoUtils.close(cursor);
            IoUtils.close(inputStream);
            IoUtils.close(outputStream);
        }

        return null;
    }

    public static void copyFileAsync(final Context ctx, final Uri uri, final Consumer<FileEntity> callback) {
        ThreadPools.getIoExecutor().execute(() -> {
            FileEntity fileEntity = copyFile(ctx, uri);
            if (callback != null) {
                MainHandler.getInstance().post(() -> callback.accept(fileEntity));
            }
        });
    }
}
