/*
 * Checks for and performs extraction of a zip archive into a directory on disk.
 * hasExtractedContent decides whether an earlier extraction left files, and otherwise deletes both
 * paths. unzipAsync runs the private unzip on the shared thread pool and then the given callback.
 * unzip lists entries through a ZipInputStream but reads their bytes from a ZipFile opened on the
 * same archive.
 */
package app.storage2;

import app.thread.ThreadPool;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Returns true only when both paths exist and the directory lists at least one entry. When
     * both exist but the listing is empty or null, the archive and directory are deleted and false
     * is returned. If either path is missing, nothing is deleted.
     */
    public static boolean hasExtractedContent(String zipPath, String extractPath) {
        final File zipFile = new File(zipPath);
        final File extractDir = new File(extractPath);
        if (app.util2.FileUtils.exists(zipPath) && app.util2.FileUtils.exists(extractPath)) {
            final File[] files = extractDir.listFiles();
            final boolean isEmptyDir = files == null || files.length == 0;
            if (!isEmptyDir) return true;
            app.util2.FileUtils.delete(zipFile);
            app.util2.FileUtils.delete(extractDir);
        }
        return false;
    }

    private static void unzip(String zipPath, String extractPath) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(extractPath)) return;
        try {
            final File zipDir = new File(extractPath);
            if (!zipDir.exists()) zipDir.mkdirs();
            final File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                ZipFile zip = new ZipFile(zipFile);
                ZipInputStream zipInputStream = null;
                try {
                    zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
                    // The trailing separator keeps a sibling such as /data/out2/a from passing the
                    // prefix test for the target /data/out.
                    final String canonicalDir = zipDir.getCanonicalPath() + File.separator;
                    ZipEntry zipEntry;
                    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                        final String filename = zipEntry.getName();
                        final File file = new File(extractPath, filename);
                        final String canonicalPath = file.getCanonicalPath();
                        // skip entries that would land outside the target directory
                        if (!canonicalPath.startsWith(canonicalDir)) continue;
                        if (zipEntry.isDirectory()) {
                            file.mkdirs();
                        } else {
                            final File parentDir = file.getParentFile();
                            if (parentDir != null && !parentDir.exists()) parentDir.mkdirs();
                            final int bufferSize = 1024;
                            final byte[] buffer = new byte[bufferSize];
                            final OutputStream outputStream = new FileOutputStream(file);
                            InputStream inputStream = null;
                            try {
                                inputStream = zip.getInputStream(zipEntry);
                                while (true) {
                                    final int read = inputStream.read(buffer);
                                    if (read == -1) break;
                                    outputStream.write(buffer, 0, read);
                                }
                            } finally {
                                // Nested finally blocks close the output file even when closing
                                // the entry stream throws.
                                try {
                                    if (inputStream != null) inputStream.close();
                                } finally {
                                    outputStream.close();
                                }
                            }
                        }
                    }
                } finally {
                    try {
                        if (zipInputStream != null) zipInputStream.close();
                    } finally {
                        zip.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops extraction and is only printed, so files written before it remain
            // and callers are not told.
            e.printStackTrace();
        }
    }

    public static void unzipAsync(String zipPath, String extractPath, Runnable postExecute) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the pool thread after unzip returns, also when extraction
                // stopped on an error.
                unzip(zipPath, extractPath);
                if (postExecute != null) postExecute.run();
            }
        });
    }
}
