package app.misc;

import android.text.TextUtils;

import app.thread2.ThreadPools;
import app.util2.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Zip helpers. Extraction runs on the IO executor and reports failures only as printed stack
 * traces.
 */
public class ZipUtils {

    /**
     * Returns true if both paths are present and {@code decompressPath} contains
     * files. If the decompression directory is empty, both the zip and the
     * directory are deleted and false is returned.
     */
    public static boolean isUnzipped(String filePath, String decompressPath) {
        // If either path is missing, nothing is deleted and false is returned.
        if (FileUtils.exists(filePath) && FileUtils.exists(decompressPath)) {
            File[] files = new File(decompressPath).listFiles();
            // listFiles returns null when the path is not a readable directory, and that counts as
            // empty.
            if (files != null && files.length != 0) {
                return true;
            }
            // An empty output directory is treated as a failed extraction, so both the zip and the
            // directory are removed and a later call starts from nothing.
            File compressedFile = new File(filePath);
            FileUtils.delete(compressedFile);
            File decompressionDir = new File(decompressPath);
            FileUtils.delete(decompressionDir);
        }
        return false;
    }

    /**
     * Extracts the zip file at {@code filePath} into {@code decompressPath},
     * creating the destination directory if needed.
     */
    private static void unzip(String filePath, String decompressPath) {
        if (TextUtils.isEmpty(filePath)) { return; }
        if (TextUtils.isEmpty(decompressPath)) { return; }
        try {
            File decomFileDir = new File(decompressPath);
            if (!decomFileDir.exists()) { decomFileDir.mkdirs(); }
            File file = new File(filePath);
            if (file.exists()) {
                try (ZipFile zipFile = new ZipFile(file);
                     ZipInputStream inputZip = new ZipInputStream(new FileInputStream(file))) {
                    String decompressPrefix = decompressPath.endsWith(File.separator)
                            ? decompressPath : decompressPath + File.separator;
                    ZipEntry zipEntry;
                    // Entries are listed from the stream, but each entry's bytes are read through
                    // zipFile.
                    while ((zipEntry = inputZip.getNextEntry()) != null) {
                        String entryFileName = zipEntry.getName();
                        File newFile = new File(decompressPath, entryFileName);
                        String newFileCanonicalPath = newFile.getCanonicalPath();
                        // Entries whose canonical path falls outside decompressPath, such as names
                        // with "../", are skipped. The test is textual, so decompressPath must be in
                        // canonical form for entries inside it to pass.
                        if (!newFileCanonicalPath.startsWith(decompressPrefix)) {
                            continue; // target path for zip entry is not in the decompress dir
                        }
                        if (zipEntry.isDirectory()) {
                            newFile.mkdirs();
                        } else {
                            newFile.getParentFile().mkdirs();
                            byte[] buf = new byte[1024];
                            try (OutputStream outputStream = new FileOutputStream(newFile);
                                 InputStream in = zipFile.getInputStream(zipEntry)) {
                                for (int bytesRead; (bytesRead = in.read(buf)) != -1; ) {
                                    outputStream.write(buf, 0, bytesRead);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unzips the file at {@code path} to {@code unZipFolderPath} on a background
     * executor, running {@code callback} once finished.
     */
    public static void unzipInBackground(String path, String unZipFolderPath, Runnable callback) {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                unzip(path, unZipFolderPath);
                // The callback runs on the executor thread after unzip, whether or not extraction
                // succeeded.
                if (callback != null) { callback.run(); }
            }
        });
    }
}
