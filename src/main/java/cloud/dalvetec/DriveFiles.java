/*
 * Wraps the Drive calls and local file access behind the sync. It finds the sync folder, its JSON
 * config and its media files in a file listing that was already fetched, matching by name and
 * parent id. It also creates or updates the folder and config, and keeps a local copy of the last
 * uploaded config. Most calls log a failure and return null or false; saveConfigFile instead turns
 * failures into SyncErrorException codes that the sync task reports.
 */
package cloud.dalvetec;

import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import com.lb.library.CollectionUtil;

import app.event.JsonUtils;
import app.event.StoragePaths;
import app.util2.FileUtils;
import app.io.IoUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calrorex.notes.model.backup.entity.CloudSyncConfig;

public class DriveFiles {

    /**
     * True only when str is non-null and equal to some entry; a null or empty list gives false.
     * The sync code uses it on Drive parent id lists.
     */
    public static boolean containsString(List<String> list, String str) {
        if (CollectionUtil.size(list) > 0) {
            for (String innerStr : list) {
                if (str != null && str.equals(innerStr)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates the folder under the app data space ("appDataFolder") with the sync id as its
     * description, and asks Drive to return only id and description. Returns null on any failure.
     */
    public static File createSyncFolder(Drive drive, String newDescription) {
        try {
            File folderMetadata = new File()
                    .setMimeType("application/vnd.google-apps.folder")
                    .setName("backupSync")
                    .setDescription(newDescription);
            folderMetadata.setParents(Collections.singletonList("appDataFolder"));
            return drive.files().create(folderMetadata)
                    .setFields("id, description").execute();
        } catch (
                Exception err) {
            Log.v(CloudSyncManager.TAG, "createBackupSyncFolder.err = " + err.getMessage());
            return null;
        }
    }

    /**
     * Serializes the config to UTF-8 JSON with Gson. Without an existing config file it creates
     * one under syncFolder; otherwise it replaces the content of the file with that id and keeps
     * the name backup_sync_config.json. Only the id comes back.
     */
    public static File saveConfigFile(Drive drive,
                                      File syncFolder, File configFile, CloudSyncConfig syncConfig) {
        try {
            String json = JsonUtils.getGson().toJson(syncConfig);
            ByteArrayContent configContent = new ByteArrayContent("application/json",
                    json.getBytes(JsonUtils.UTF8));
            File metadata = new File().setName("backup_sync_config.json");
            File updatedConfigFile = null;
            if (configFile == null) {
                Log.v(CloudSyncManager.TAG, "upload config file");
                List<String> parentIds = new ArrayList<>(1);
                parentIds.add(syncFolder.getId());
                metadata.setParents(parentIds);
                updatedConfigFile = drive.files().create(metadata, configContent)
                        .setFields("id").execute();
            } else {
                Log.v(CloudSyncManager.TAG, "update config file");
                updatedConfigFile = drive.files().update(configFile.getId(), metadata,
                        configContent).setFields("id").execute();
            }
            return updatedConfigFile;
        } catch (GoogleJsonResponseException e) {
            int code = e.getStatusCode();
            String reason = e.getDetails() != null ? e.getDetails().getMessage() : null;
            Log.v(CloudSyncManager.TAG, "createOrUpdateBackupSyncConfigFile GoogleJsonResponseException: code=" + code + ", message=" + reason);
            // The quota text is checked first, so a quota error becomes code 6 whatever its
            // status. Otherwise 401 or 403 become 5, 404 becomes 1, 500 to 504 become 9, and any
            // other status becomes 4.
            if (reason != null && reason.contains("storage quota")) {
                throw new SyncErrorException(6);
            } else if (code == 401 || code == 403) {
                throw new SyncErrorException(5);
            } else if (code == 404) {
                throw new SyncErrorException(1);
            } else if (code >= 500 && code <= 504) {
                throw new SyncErrorException(9);
            } else {
                throw new SyncErrorException(4);
            }
        } catch (Exception err) {
            // The SyncErrorExceptions thrown in the clause above leave this try statement and are
            // not caught here. Only other failures, such as serialization or I/O errors, end up
            // here as code 4.
            Log.v(CloudSyncManager.TAG, "createOrUpdateBackupSyncConfigFile.err = " + err.toString());
            throw new SyncErrorException(4);
        }
    }

    /**
     * A null file returns null without a network call. Any download or parse error also returns
     * null, so callers can't tell a missing config from an unreadable one. The stream is closed in
     * every case.
     */
    public static <T> T readConfigFile(Drive drive, File configFile, Class<T> type) {
        if (configFile == null) {
            return null;
        }
        InputStream jsonStream = null;
        try {
            jsonStream = drive.files().get(configFile.getId()).executeMediaAsInputStream();
            T result = JsonUtils.readJson(jsonStream, type);
            return result;
        } catch (Exception err) {
            Log.v(CloudSyncManager.TAG, "fileToJson.err = " + err);
        } finally {
            IoUtils.closeQuietly(jsonStream);
        }
        return null;
    }

    /**
     * Returns the first match; syncFolder must be non-null, because its id is read for every
     * candidate.
     */
    public static File findConfigFile(List<File> cloudFileList, File syncFolder) {
        if (CollectionUtil.size(cloudFileList) > 0) {
            for (File file : cloudFileList) {
                if ("backup_sync_config.json".equals(file.getName()) &&
                        containsString(file.getParents(), syncFolder.getId())) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Compares only the name, not the parent; if several items match, the first in list order
     * wins.
     */
    public static File findSyncFolder(List<File> cloudFileList) {
        if (CollectionUtil.size(cloudFileList) > 0) {
            for (File file : cloudFileList) {
                if ("backupSync".equals(file.getName())) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Lists media files in the cloud sync folder, excluding the folder itself
     * and the config file. Only returns files with media prefixes
     * (picture_, video_, audio_, file_, cover_).
     */
    public static List<File> findBackupFiles(List<File> cloudFileList,
                                             File syncFolder, File configFile) {
        List<File> cloudFiles = new ArrayList<>();
        if (CollectionUtil.size(cloudFileList) > 0) {
            for (File file : cloudFileList) {
            	    // Drops the folder and config entries (compared with File.equals) and anything
            	    // outside the folder. Example: "picture_a.jpg" inside the folder is kept,
            	    // "notes.txt" is not.
            	    boolean keepFile = !(file.equals(syncFolder) || file.equals(configFile))
            	            && containsString(file.getParents(), syncFolder.getId());
                if (keepFile) {
                    String fileName = file.getName();
                    if (!TextUtils.isEmpty(fileName) &&
                            (fileName.startsWith("picture_") ||
                             fileName.startsWith("video_") ||
                             fileName.startsWith("audio_") ||
                             fileName.startsWith("file_") ||
                             fileName.startsWith("cover_"))) {
                        cloudFiles.add(file);
                    }
                }
            }
        }
        return cloudFiles;
    }

    /**
     * Fetches the folder's id and description again; returns null on failure.
     */
    public static File getSyncFolder(Drive drive, File syncFolder) {
        try {
            syncFolder = drive.files().get(syncFolder.getId()).setFields("id, description").execute();
            return syncFolder;
        } catch (Exception err) {
            Log.v(CloudSyncManager.TAG, "getBackupSyncFolder.err = " + err.getMessage());
            return null;
        }
    }

    /**
     * Reads the local backup config from disk. Returns null if the file does not exist
     * or cannot be parsed.
     */
    public static CloudSyncConfig readConfigBackup() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(StoragePaths.getBackupSyncConfigPath());
            CloudSyncConfig config = JsonUtils.readJson(fis, CloudSyncConfig.class);
            return config;
        } catch (Exception err) {
            Log.v(CloudSyncManager.TAG, "getCloudSyncConfigBak.err = " + err);
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return null;
    }

    /**
     * Writes the config that readConfigBackup later returns. Failures are only logged, so the sync
     * goes on.
     */
    public static void writeConfigBackup(CloudSyncConfig mergedConfig) {
        FileOutputStream fos = null;
        try {
            String backupConfigPath = StoragePaths.getBackupSyncConfigPath();
            FileUtils.ensureFile(backupConfigPath, true);
            fos = new FileOutputStream(backupConfigPath);
            JsonUtils.writeJson(fos, mergedConfig);
        } catch (Exception err) {
            Log.v(CloudSyncManager.TAG, "setCloudSyncConfigBak.err = " + err);
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Sends only a new description, so the other folder metadata stays as it is. Returns true when
     * Drive answers with a file. The caller's File object is not updated, because only the local
     * parameter is reassigned.
     */
    public static boolean updateSyncFolder(Drive drive, File syncFolder, String newDescription) {
    	    boolean update = false;
        try {
            File metadata = new File().setDescription(newDescription);
            syncFolder = drive.files().update(syncFolder.getId(), metadata)
                    .setFields("id, description").execute();
            update = syncFolder != null;
        } catch (Exception err) {
            Log.v(CloudSyncManager.TAG, "updateBackupSyncFolder.err = " + err.getMessage());
        }
        return update;
    }
}
