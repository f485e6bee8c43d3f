/*
 * Copies a file in 8 KB chunks and syncs it to disk. It returns true only if the whole copy was
 * written and synced, and the draft code relies on that to decide whether to point at the copy.
 */
package app.draft;

import app.util2.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCopier {
    public static boolean copyFile(String srcPath, String destPath) {
        if (srcPath == null || destPath == null) return false;
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.exists()) return false;
        // opened becomes true only once both streams are open, so a file that cannot be opened
        // never causes a delete.
        boolean opened = false;
        try (FileInputStream fis = new FileInputStream(src); FileOutputStream fos = new FileOutputStream(dest)) {
            opened = true;
            byte[] buf = new byte[8192];
            int len;
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            // 强制落盘
            fos.getFD().sync();
            return true;
        } catch (IOException e) {
            // A partly written destination is deleted so that no truncated copy stays at destPath.
            if (opened) FileUtils.delete(dest);
            return false;
        }
    }
}
