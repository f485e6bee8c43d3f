package app.util2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lb.library.AppContextHolder;

import java.io.File;
import java.io.IOException;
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
        } catch (IOException e) {
            throw new RuntimeException(error, e);
        }
    }
    private static String appDir;

    /**
     * The app's own storage folder (the parent of its external files folder, or of its internal
     * files folder when no external storage is mounted), ending with a separator.
     */
    public static synchronized String getAppDir() {
        if (appDir == null) {
            Context context = AppContextHolder.getInstance().getContext();
            File files = context.getExternalFilesDir(null);
            if (files == null) files = context.getFilesDir();
            File dir = files.getParentFile() != null ? files.getParentFile() : files;
            dir.mkdirs();
            appDir = dir.getAbsolutePath() + "/";
        }
        return appDir;
    }

    public static String getAppRootPath() {
        return getAppDir();
    }

    public static String getBaseDir() {
        return getAppDir();
    }

    public static String getRootDir() {
        return getAppDir();
    }

    public static String getRootPath() {
        return getAppDir();
    }

    public static String getBackupDir() {
        return getAppDir();
    }

    public static String getNotesDir() {
        return getAppDir();
    }

    public static String getTempDir() {
        return getAppDir();
    }

    public static String getCacheDir() {
        return getAppDir();
    }

    public static String getDefaultName() {
        return getAppDir();
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /**
     * True for a path naming an existing plain file.
     */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Creates the file's missing parent folders; with replace, an existing file is deleted and
     * an empty one created in its place, else an existing file is kept.
     */
    public static boolean createFile(String path, boolean replace) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        if (file.exists()) {
            if (!replace) return true;
            delete(file);
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean prepareFile(String path, boolean replace) {
        return createFile(path, replace);
    }

    public static boolean ensureFile(String path, boolean replace) {
        return createFile(path, replace);
    }

    /**
     * Creates the parent folders of the file path; with replace, an existing file there is
     * deleted.
     */
    public static void createParentDirs(String path, boolean replace) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        if (replace && file.exists()) delete(file);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) return false;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteRecursively(File file) {
        return delete(file);
    }

    /**
     * Deletes the path; a folder's content goes too when recursive, else only an empty folder is
     * deleted.
     */
    public static boolean deleteFile(String path, boolean recursive) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return recursive ? delete(file) : file.delete();
    }

    /**
     * The last path segment, with or without its extension.
     */
    public static String getFileName(String path, boolean withExtension) {
        if (path == null) return null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!withExtension) {
            int dot = name.lastIndexOf('.');
            if (dot > 0) name = name.substring(0, dot);
        }
        return name;
    }

    public static String extractName(String path, boolean withExtension) {
        return getFileName(path, withExtension);
    }

    /**
     * The extension of the path's last segment, with or without the dot; "" when it has none.
     */
    public static String getExtension(String path, boolean withDot) {
        if (path == null) return "";
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) return "";
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    public static String getFileExtension(String path, boolean withDot) {
        return getExtension(path, withDot);
    }

    public static String resolvePath(String path, boolean withDot) {
        return getExtension(path, withDot);
    }

    /**
     * The path's last segment, led by its folder's name when withParent ("images/a.jpg").
     */
    public static String getRelativePath(String path, boolean withParent) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (!withParent || parent == null || parent.getName().isEmpty()) return file.getName();
        return parent.getName() + "/" + file.getName();
    }

    /**
     * The folder of the path relative to the external storage root, ending with a separator
     * ("DCIM/Notes/"), as the media store's RELATIVE_PATH takes it.
     */
    public static String getRelativePath(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String parent = new File(path).getParent();
        if (parent == null) return "";
        parent = parent + "/";
        return parent.startsWith(root) ? parent.substring(root.length()) : parent.replaceFirst("^/+", "");
    }

    public static boolean hasExtractedContent(String zipPath, String extractPath) {
        return app.storage2.FileUtils.hasExtractedContent(zipPath, extractPath);
    }

    public static void unzipAsync(String zipPath, String extractPath, Runnable postExecute) {
        app.storage2.FileUtils.unzipAsync(zipPath, extractPath, postExecute);
    }
}
