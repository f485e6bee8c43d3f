package backupfile;

import com.google.api.services.drive.model.File;

/**
 * One backup in the list: a local .nbkf file or a Drive file in appDataFolder.
 */
public class BackupFileInfo {
    private final String name;
    private final long size;
    private final long time;
    private final java.io.File localFile;
    private final File driveFile;

    public BackupFileInfo(java.io.File localFile) {
        this.name = localFile.getName();
        this.size = localFile.length();
        this.time = localFile.lastModified();
        this.localFile = localFile;
        this.driveFile = null;
    }

    public BackupFileInfo(File driveFile) {
        this.name = driveFile.getName();
        this.size = driveFile.getSize() == null ? 0 : driveFile.getSize();
        this.time = driveFile.getModifiedTime() == null ? 0 : driveFile.getModifiedTime().getValue();
        this.localFile = null;
        this.driveFile = driveFile;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public java.io.File getLocalFile() {
        return localFile;
    }

    /**
     * The Drive file that the row stands for; null for a local backup.
     */
    public File getDriveId() {
        return driveFile;
    }
}
