package drivebackup;

import com.google.api.services.drive.Drive;

import backupfile.BackupFileInfo;
import backupfile.BackupFiles;
import cloud.dalvetec.DriveHelper;

/**
 * Deletes every backup: the local .nbkf files when drive is null, else those in Drive.
 */
public class BackupCleaner {

    public static boolean deleteAllBackups(Drive drive) {
        boolean ok = true;
        if (drive == null) {
            for (BackupFileInfo info : BackupFiles.listLocalBackups()) {
                ok &= info.getLocalFile().delete();
            }
        } else {
            for (BackupFileInfo info : BackupFiles.listDriveBackups(drive)) {
                ok &= DriveHelper.deleteFile(drive, info.getDriveId());
            }
        }
        return ok;
    }
}
