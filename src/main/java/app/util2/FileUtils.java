package app.util2;

import java.io.File;
import java.io.RandomAccessFile;

public class FileUtils {

    /**
     * Deletes a plain file occupying the directory path, then creates the directory, so the
     * returned File can be created inside it.
     */
    public static File getFile(String path, String name) {
        File parent = new File(path);
        if (parent.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            parent.delete();
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return new File(parent, name);
    }

    /**
     * Same directory handling as getFile; the name gets a ".temp" suffix.
     */
    public static File getTempFile(String path, String name) {
        File parent = new File(path);
        if (parent.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            parent.delete();
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return new File(parent, name + ".temp");
    }

    /**
     * Prefers the finished file and falls back to its ".temp" partial; returns 0 when neither
     * exists.
     */
    public static long getLength(String path, String name) {
        File file = getFile(path, name);
        if (file.exists()) {
            return file.length();
        } else {
            file = getTempFile(path, name);
            if (file.exists()) {
                return file.length();
            }
        }
        return 0;
    }

    public static void writeAt(RandomAccessFile accessFile, byte[] data, int position, int len, String error) {
        long beginPos = position;
        try {
            accessFile.seek(beginPos);
            accessFile.write(data, 0, len);
        } catch (Throwable ignore) {
        }
    }
}
