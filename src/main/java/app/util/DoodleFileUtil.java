/*
 * Captures a view into a bitmap and writes it to a stream or a file. It also builds numbered paths
 * under the doodle directory, recognizes draw files by their suffix, and deletes the doodle
 * directory in the background. saveViewToFile creates the file, opens a stream and hands off to
 * saveViewToStream. saveViewToStream captures through captureView and recycles the bitmap
 * afterwards.
 */
package app.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.util2.FileUtils;
import app.io.IoUtils;

import app.thread.ThreadPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class DoodleFileUtil {

    public static void clearCaptureCache() {
        // Deletion runs on the thread pool. Errors are only printed, so callers cannot tell
        // whether it finished or succeeded.
        ThreadPool.getExecutor().execute(() -> {
            try {
                FileUtils.deleteFile(new File(StoragePaths.getDoodleDir()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @SuppressLint("DefaultLocale")
    public static String buildCapturePath(String prefix, int index) {
        String dirPath = StoragePaths.getDoodleDir();
        String indexStr;
        try {
            // Pads to three digits: index 7 gives "007", 1234 stays "1234", and -5 gives "-05".
            // With prefix "img", index 7 gives the doodle dir plus "img-007".
            indexStr = String.format("%03d", index);
        } catch (Exception e) {
            indexStr = index + "";
        }
        // The directory string is joined directly to the prefix, so any separator has to come from
        // getDoodleDir.
        return dirPath + prefix + "-" + indexStr;
    }

    public static Bitmap captureView(View view, int background) {
        // A view that has not been laid out has width or height 0, and createBitmap throws for
        // that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first so transparent parts of the view end up with this color.
        // This matters for formats without alpha, such as JPEG.
        canvas.drawColor(background);
        view.draw(canvas);
        return bitmap;
    }

    public static boolean isDrawFile(String path) {
        // Matches names ending in "_draw.jpg" or "_draw". A null path returns false.
        return path != null && (path.endsWith("_draw.jpg") || path.endsWith("_draw"));
    }

    public static void saveViewToStream(View view, int background, Bitmap.CompressFormat format, int quality, OutputStream outputStream) {
        Bitmap bitmap = null;
        try {
            bitmap = captureView(view, background);
            bitmap.compress(format, quality, outputStream);
        } finally {
            // Runs even when compression throws, so a captured bitmap is released either way.
            ImageUtils.recycleSafely(bitmap);
        }
    }

    public static void saveViewToFile(View view, int background, Bitmap.CompressFormat format, int quality, String filePath) throws FileNotFoundException {
        FileOutputStream fos = null;
        try {
            FileUtils.createFile(filePath, true);
            fos = new FileOutputStream(filePath);
            saveViewToStream(view, background, format, quality, fos);
        } finally {
            // The stream is closed quietly in finally. A FileNotFoundException from opening it
            // still reaches the caller.
            IoUtils.closeQuietly(fos);
        }
    }
}
