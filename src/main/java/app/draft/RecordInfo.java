/*
 * Describes an audio recording draft: its note id, main and backup files, duration, status, format
 * and modified time.
 */
package app.draft;

import app.audio.AudioRecorder;

import java.io.File;

import app.util2.FileUtils;

public class RecordInfo {
    public long noteId;
    public String filePath;
    public String backupPath;
    public int duration;
    public int status;
    public int format;
    public long modifiedTime;

    private static void deleteStaleFile(String oldPath, String newPath) {
        if (oldPath != null && !oldPath.equals(newPath)) {
            FileUtils.delete(new File(oldPath));
        }
    }

    public void clear() {
        replaceFile(null);
    }

    public void replaceFile(String newPath) {
        // Each old path is deleted unless it equals newPath. With filePath a.aac, backupPath b.aac
        // and newPath a.aac, only b.aac is deleted; clear passes null, so both are deleted.
        deleteStaleFile(filePath, newPath);
        deleteStaleFile(backupPath, newPath);
    }

    public boolean isValid() {
        // A noteId of 0 still passes, and then one playable file, main or backup, is enough.
        if (noteId < 0) {
            return false;
        }
        return AudioRecorder.isPlayable(filePath) || AudioRecorder.isPlayable(backupPath);
    }
}
