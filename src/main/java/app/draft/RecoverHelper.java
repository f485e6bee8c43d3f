/*
 * Chooses the audio file and duration to restore from a recording draft. The source path comes
 * from DraftStore.pickBestRecordPath and is copied to a new name in the audios directory. The copy
 * is used only if copying succeeds and the copy is playable; otherwise the source path itself is
 * returned.
 */
package app.draft;

import app.audio.AudioRecorder;

import app.event.StoragePaths;

public final class RecoverHelper {
    public static RecoveredAudio prepareRecovery(RecordInfo recovery) {
        String sourcePath = DraftStore.pickBestRecordPath(recovery);
        // With no usable source the result is null, and RecoveryManager then inserts nothing.
        if (sourcePath == null) {
            return null;
        }
        // The new name is the audios directory, then the current milliseconds, then _recover.aac.
        String forwardPath = StoragePaths.getAudiosDir() + System.currentTimeMillis() + "_recover.aac";
        String resolvedPath = sourcePath;
        // Prefer a playable copy of the recording over the original file
        if (FileCopier.copyFile(sourcePath, forwardPath) && AudioRecorder.isPlayable(forwardPath)) {
            resolvedPath = forwardPath;
        }
        // The duration is resolved against the path that is actually returned.
        int duration = DraftStore.resolveDuration(recovery, resolvedPath);
        return new RecoveredAudio(resolvedPath, duration);
    }

    public static final class RecoveredAudio {
        public final String path;
        public final int duration;

        RecoveredAudio(String path, int duration) {
            this.path = path;
            this.duration = duration;
        }
    }
}
