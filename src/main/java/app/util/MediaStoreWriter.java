/*
 * Writes one image into the shared MediaStore images collection, in call order: openOutputStream
 * inserts a row and returns a stream to write. Then updateSize closes the stream and stores the
 * real byte count, or deleteImage closes it and removes the row. From Android Q on the stream
 * comes from the content resolver; earlier it is a FileOutputStream on the given path. One
 * instance holds the uri, stream and path of one row.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.util2.FileUtils;
import app.io.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MediaStoreWriter {

    private OutputStream stream;
    private Uri uri;
    private String path;

    /**
     * Returns the new row's uri, or null if the insert fails.
     */
    public static Uri insertImage(Context context, String title, String path, String mimeType) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q on, the row gives its location as FileUtils.getRelativePath of the path plus
            // the file name. Before Q, the absolute path goes into DATA.
            String relativePath = FileUtils.getRelativePath(path);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        } else {
            values.put(MediaStore.Images.Media.DATA, path);
        }
        // A placeholder size that updateSize overwrites with the file's length once writing is
        // done.
        values.put(MediaStore.Images.Media.SIZE, 1024);
        values.put("mime_type", mimeType);
        values.put(MediaStore.Images.Media.DATE_ADDED, now);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public MediaStoreWriter() {
    }

    /**
     * Closes the stream first. The row is deleted only if openOutputStream got as far as
     * inserting it.
     */
    public void deleteImage(Context context) {
        IoUtils.closeQuietly(stream);
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * Closing before measuring makes sure buffered bytes have reached the file. The length is read
     * from the path given to openOutputStream.
     */
    public void updateSize(Context context) {
        IoUtils.closeQuietly(stream);
        if (uri != null) {
            long size = new File(path).length();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.SIZE, size);
            context.getContentResolver().update(uri, values, null, null);
        }
    }

    public Uri getUri() {
        return uri;
    }

    public OutputStream openOutputStream(Context context, String title, String path, String mimeType) throws FileNotFoundException {
        // path is kept for updateSize, which measures the file there.
        this.path = path;
        uri = insertImage(context, title, path, mimeType);
        // A failed insert throws before any stream exists, so uri stays null and a later
        // deleteImage has no row to remove.
        if (uri == null) {
            throw new RuntimeException("Failed to insert Picture into MediaStore.");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            stream = context.getContentResolver().openOutputStream(uri);
            if (stream == null) {
                throw new RuntimeException("Failed to open OutputStream.");
            }
        } else {
            // Below Q the app writes the file itself, so its directories must exist first.
            FileUtils.createParentDirs(path, true);
            stream = new FileOutputStream(path);
        }
        return stream;
    }
}
