/*
 * Copies the stream behind an intent's data URI into the output path, using the Options for the
 * path and replace mode and returning a Result that reports only success.
 */
package storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util2.Logger2;

/**
 * Copies the content that an intent points at (its data URI) into a file.
 */
public class FileCopier {

    public static class Options {
        private int mode;
        private String outputPath;

        /**
         * MODE_REPLACE (1) overwrites an existing output file; otherwise an existing file makes
         * the copy fail.
         */
        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setOutputPath(String outputPath) {
            this.outputPath = outputPath;
        }
    }

    public static class Result {
        private final boolean success;

        Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static final int MODE_REPLACE = 1;

    public static Result copy(Context context, Intent intent, Options options) {
        Uri uri = intent != null ? intent.getData() : null;
        // A missing intent, data URI or output path fails before any file is touched.
        if (uri == null || options.outputPath == null) return new Result(false);
        File out = new File(options.outputPath);
        // With any mode other than MODE_REPLACE, for example the default 0, an existing file is
        // kept and the copy is reported as failed.
        if (out.exists() && options.mode != MODE_REPLACE) return new Result(false);
        File dir = out.getParentFile();
        // Missing parent folders are created first, so the output stream can open.
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return new Result(false);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1.
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return new Result(true);
        } catch (Exception e) {
            Logger2.log("FileCopier", "copy: " + e);
            // A failed copy deletes the output file so no partial copy is left behind.
            out.delete();
            return new Result(false);
        }
    }
}
