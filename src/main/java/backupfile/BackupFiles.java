/*
 * Collects the backups that end in .nbkf, either from the local backup directory or from the Drive
 * file query, and wraps each one in a BackupFileInfo. Both lists go through the same private sort,
 * so local and Drive backups come out in the same newest-first order.
 */
package backupfile;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.StoragePaths;
import cloud.dalvetec.DriveHelper;

/**
 * Lists the backups that BackupManager writes: Notes_*.nbkf in the local backup folder, or in
 * Drive's appDataFolder. Newest first.
 */
public class BackupFiles {

    public static final String SUFFIX = ".nbkf";

    public static List<BackupFileInfo> listLocalBackups() {
        List<BackupFileInfo> list = new ArrayList<>();
        // listFiles gives null when the directory is missing or cannot be read, and the list then
        // stays empty.
        java.io.File[] files = new java.io.File(StoragePaths.getBackupDir()).listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                if (file.isFile() && file.getName().endsWith(SUFFIX)) {
                    list.add(new BackupFileInfo(file));
                }
            }
        }
        sort(list);
        return list;
    }

    public static List<BackupFileInfo> listDriveBackups(Drive drive) {
        List<BackupFileInfo> list = new ArrayList<>();
        List<File> files = DriveHelper.queryAllFiles(drive);
        if (files != null) {
            for (File file : files) {
                // Drive files can lack a name, so those are skipped before the suffix test.
                if (file.getName() != null && file.getName().endsWith(SUFFIX)) {
                    list.add(new BackupFileInfo(file));
                }
            }
        }
        sort(list);
        return list;
    }

    private static void sort(List<BackupFileInfo> list) {
        // Sorts in descending order because b is compared to a. Drive files without a modified
        // time carry 0, so they end up last.
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
    }
}
