/*
 * Runs one two-way sync between local notes and a Drive app-data folder. runSync finds or creates
 * the sync folder, stamps it with a fresh random sync id and loads the cloud config. Without a
 * cloud config it uploads the local state; with one it downloads needed media, merges the
 * last-synced backup, cloud and local configs, and uploads only when the merge result calls for
 * it. Progress goes through CloudSyncManager.notifyState: downloads fill 0 to 50 percent, and
 * uploads and deletions fill 50 to 100. session.throwIfFailed is called between steps as an abort
 * checkpoint, and the session is cancelled whatever the outcome.
 */
package cloud.dalvetec;

import android.content.Context;
import android.util.Log;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.calrorex.notes.model.backup.entity.CloudSyncConfig;
import net.calrorex.notes.model.backup.entity.LocalConfig;

import app.backup.NotePathUtil;
import app.core.NotePreferences;
import app.util.EventBus;
import app.util2.NetworkUtil;

import events.DataResetEvent;

public class CloudSyncTask {
    /**
     * Set by runSync before any upload or download, and used as the parent for new cloud files.
     */
    private File syncFolder;
    /**
     * Media already in the sync folder, as filtered by DriveFiles.findBackupFiles; both diff steps
     * read it.
     */
    private List<File> cloudFiles;
    private Context context;
    private Drive drive;
    private final SyncDbApplier configStore;

    private SyncScheduler session;

    public CloudSyncTask(Context context, Drive drive) {
        this.context = context;
        this.drive = drive;
        session = new SyncScheduler(drive);
        configStore = new SyncDbApplier();
    }

    /**
     * Pushes the local state to the cloud under newRevision. runSync must already have set
     * syncFolder and cloudFiles. A null cloudConfigFile makes saveConfigFile create the config;
     * otherwise the existing config is overwritten.
     */
    private void uploadChanges(File cloudConfigFile, long newRevision) {
        LocalConfig localConfig = configStore.getLocalConfig();
        if (localConfig == null) {
            throw new SyncErrorException(Integer.MAX_VALUE);
        }
        CloudSyncConfig cloudConfig = configStore.buildCloudConfig(localConfig);
        cloudConfig.setRevision(newRevision);

        session.throwIfFailed();

        // ─── Phase 1: Upload local files that are missing on the cloud ───
        List<SyncFile> uploadFiles = new ArrayList<>();
        List<File> cloudDeleteFiles = new ArrayList<>();
        // Matches by prefixed name. Local media with no cloud copy go to uploadFiles, and cloud
        // media no longer referenced go to cloudDeleteFiles.
        SyncDiff.diffFiles(cloudConfig, cloudFiles, uploadFiles, cloudDeleteFiles);

        Log.v(CloudSyncManager.TAG, "uploadFile count:" + uploadFiles.size() + ", deletedFile count:" + cloudDeleteFiles.size());
        // Uploads and deletions share the 50–100 range. Example: 3 uploads and 1 delete give
        // totalOps 4, so the steps report 62, 75, 87 and 100. With no work totalOps is 0, but no
        // loop runs, so no division happens.
        int totalOps = (uploadFiles.size()) + (cloudDeleteFiles.size());
        int currentOp = 0;

        if (!uploadFiles.isEmpty()) {
            int failCount = 0;
            for (SyncFile syncFile : uploadFiles) {
                try {
                    session.throwIfFailed(); // Quick check before each upload
                    String cloudFileName = SyncDiff.prefixedName(syncFile.name, syncFile.type);
                    Log.v(CloudSyncManager.TAG, "uploading: " + syncFile.name);
                    // Counted before the upload, so a file that fails still advances the progress.
                    currentOp++;
                    CloudSyncManager.notifyState(CloudSyncManager.SYNC_STATE_IN_PROGRESS,
                            50 + (int) (currentOp * 50f / totalOps));
                    DriveHelper.uploadFile(drive, syncFolder,
                            syncFile.path, cloudFileName, "application/octet-stream");
                } catch (SyncErrorException e) {
                    // Log and continue with the remaining files.
                    failCount++;
                    Log.e(CloudSyncManager.TAG, "uploadFile failed: " + syncFile.name
                            + ", errorCode=" + e.code, e);
                    // Storage quota and auth errors stop everything
                    if (e.code == 6
                            || e.code == 5) {
                        throw e;
                    }
                }
            }
            // The config below is still saved, and it still references the failed files. The next
            // run's diff finds them missing on the cloud and tries them again.
            if (failCount > 0) {
                Log.w(CloudSyncManager.TAG, "Upload completed with " + failCount
                        + " failed files out of " + uploadFiles.size());
            }
        }

        session.throwIfFailed(); // Check abort before config write

        // ─── Phase 2: Write config ───
        DriveFiles.saveConfigFile(drive, syncFolder, cloudConfigFile, cloudConfig);

        // This local copy becomes the base config (bakConfig) for the next run's three-way
        // comparison.
        DriveFiles.writeConfigBackup(cloudConfig);
        // saveConfigFile throws on failure, so the revision is stored only after the cloud config
        // was written.
        NotePreferences.getInstance().setBackupSyncRevision(newRevision);

        // ─── Phase 3: Delete cloud files that are no longer referenced locally ───
        if (!cloudDeleteFiles.isEmpty()) {
            for (File file : cloudDeleteFiles) {
                // Deletions run only after the new config is saved. A failed session ends them
                // quietly, without an exception, and the remaining unreferenced files stay for a
                // later run.
                if (session.isFailed()) return;
                currentOp++;
                CloudSyncManager.notifyState(CloudSyncManager.SYNC_STATE_IN_PROGRESS,
                        50 + (int) (currentOp * 50f / totalOps));
                DriveHelper.deleteFile(drive, file);
            }
        }
    }

    /**
     * Fetches each referenced media file that is missing locally or differs in size, and reports
     * 0–50 percent. Example: 3 downloads report 16, 33 and 50. The method always ends at 50 and
     * pauses half a second, even when nothing was downloaded. An interrupted sleep reaches
     * runSync's catch and is reported with the generic error code.
     */
    private void downloadFiles(CloudSyncConfig cloudConfig) throws InterruptedException {
        HashMap<SyncFile, File> downloads = SyncDiff.findDownloads(cloudConfig, cloudFiles);
        Log.v(CloudSyncManager.TAG, "download count: " + downloads.size());
        if (!downloads.isEmpty()) {
            int index = 0;
            Set<SyncFile> syncFileSet = downloads.keySet();
            for (SyncFile sync : syncFileSet) {
                session.throwIfFailed(); // Allow cancel during download
                Log.v(CloudSyncManager.TAG, "downloading: " + sync.name);
                CloudSyncManager.notifyState(CloudSyncManager.SYNC_STATE_IN_PROGRESS, (int) (++index * 50f / syncFileSet.size()));
                DriveHelper.downloadFile(drive, downloads.get(sync), sync.path);
            }
        }
        CloudSyncManager.notifyState(CloudSyncManager.SYNC_STATE_IN_PROGRESS, 50);
        Thread.sleep(500);
    }

    public void runSync() {
        try {
            // Code 10 shows the no-network message.
            if (!NetworkUtil.isNetworkConnected(context)) {
                throw new SyncErrorException(10);
            }
            List<File> cloudFileList = DriveHelper.queryAllFiles(drive);
            if (cloudFileList == null) {
                throw new SyncErrorException(1);
            }
            Log.v(CloudSyncManager.TAG, "cloud file count:" + cloudFileList.size());
            // Uses the first item named backupSync in the listing.
            syncFolder = DriveFiles.findSyncFolder(cloudFileList);
            File cloudConfigFile = null;
            // A new id for every run; it is written to the folder description and given to the
            // session.
            String newSyncId = UUID.randomUUID().toString();
            if (syncFolder != null) {
                // Folder exists: store the new sync id in its description
                if (!DriveFiles.updateSyncFolder(drive, syncFolder, newSyncId)) {
                    // Code 1 shows the server error message.
                    throw new SyncErrorException(1);
                }
                // May still be null when the folder exists without a config, which sends the run
                // down the first-upload path.
                cloudConfigFile = DriveFiles.findConfigFile(cloudFileList, syncFolder);
            } else {
                // First sync: create folder
                syncFolder = DriveFiles.createSyncFolder(drive, newSyncId);
                if (syncFolder == null) {
                    throw new SyncErrorException(1);
                }
            }
            session.schedule(syncFolder, newSyncId);
            cloudFiles = DriveFiles.findBackupFiles(cloudFileList, syncFolder, cloudConfigFile);
            session.throwIfFailed();
            long localRevision = NotePreferences.getInstance().getBackupSyncRevision();
            // A null result means either a missing config or a read or parse failure, and both are
            // handled like a first sync: the local state is uploaded as local revision + 1.
            // Example: local revision 7 uploads as 8.
            CloudSyncConfig cloudConfig = DriveFiles.readConfigFile(drive, cloudConfigFile, CloudSyncConfig.class);
            if (cloudConfig == null) {
                long newRevision = localRevision + 1;
                uploadChanges(cloudConfigFile, newRevision);
            } else {
                session.throwIfFailed();
                // Code 3 shows the low-version message. A config from a newer version is rejected
                // before anything local changes.
                if (cloudConfig.getVersion() > configStore.getCurrentVersion()) {
                    throw new SyncErrorException(3);
                }
                Log.v(CloudSyncManager.TAG, "localRevision = " + localRevision + ", cloudRevision = " + cloudConfig.getRevision());
                LocalConfig localConfig = configStore.getLocalConfig();
                if (localConfig == null) {
                    throw new SyncErrorException(Integer.MAX_VALUE);
                }
                // The config saved locally after the last successful upload, or null if there is
                // none or it can't be read.
                CloudSyncConfig bakConfig = DriveFiles.readConfigBackup();
                session.throwIfFailed();
                // The upgrade and path rewriting happen before the downloads, so the download
                // targets use the rewritten paths.
                configStore.upgradeConfig(cloudConfig);
                NotePathUtil.rewriteNotePaths(cloudConfig.getNotes());
                NotePathUtil.rewriteCoverPaths(cloudConfig.getCovers());
                downloadFiles(cloudConfig);
                session.throwIfFailed();
                // A merge code of 0 skips the upload. For 2, the cloud's revision is kept instead
                // of bumped, and the EventBus is cleared before a DataResetEvent is posted. Any
                // other nonzero code uploads as local revision + 1.
                int mergeCode = configStore.compareConfigs(bakConfig, cloudConfig, localConfig);
                Log.v(CloudSyncManager.TAG, "mergeCode = " + mergeCode);
                if (mergeCode != 0) {
                    long newRevision = localRevision + 1;
                    if (mergeCode == 2) {
                        newRevision = cloudConfig.getRevision();
                        EventBus.getDefault().clear();
                        EventBus.getDefault().post(new DataResetEvent());
                    }
                    uploadChanges(cloudConfigFile, newRevision);
                }
            }
            // Reports full progress and pauses; the last sync date is recorded before the
            // completion message goes out.
            CloudSyncManager.notifyState(CloudSyncManager.SYNC_STATE_IN_PROGRESS, 100);
            Thread.sleep(500);
            Log.v(CloudSyncManager.TAG, "sync-end");
            NotePreferences.getInstance().setLastBackupSyncDate(System.currentTimeMillis());
            CloudSyncManager.notifyState(CloudSyncManager.SYNC_STATE_COMPLETE, 0);
        } catch (Exception err) {
            // Each Exception ends in a completion message. A SyncErrorException carries its own
            // code; anything else uses Integer.MAX_VALUE, which maps to the generic unknown-error
            // text.
            int errorCode = Integer.MAX_VALUE;
            if (err instanceof SyncErrorException) {
                errorCode = ((SyncErrorException) err).getCode();
            }
            Log.v(CloudSyncManager.TAG, "sync.err errorCode= " + errorCode + ", err" + err);
            CloudSyncManager.notifyState(CloudSyncManager.SYNC_STATE_COMPLETE, errorCode);
        } finally {
            // Runs on success and on failure, so the session never outlives the run.
            session.cancel();
        }
    }
}
