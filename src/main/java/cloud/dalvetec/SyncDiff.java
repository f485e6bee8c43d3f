/*
 * Works out by name which media files to upload, download or delete. Each audio, video, image,
 * generic file and cover path referenced by a config is keyed by its file name with a type prefix.
 * A Drive file counts as a match only if its name equals one of these keys exactly.
 */
package cloud.dalvetec;

import com.google.api.services.drive.model.File;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

import app.backup.NotePathUtil;
import app.util2.FileUtils;

import com.lb.library.CollectionUtil;

public class SyncDiff {



    /**
     * Uses HashMap.put, so a later path with the same file name and type replaces an earlier one.
     */
    private static void putFiles(LinkedHashSet<String> paths, Map<String, SyncFile> map, int type) {
        if (!paths.isEmpty()) {
            for (String path : paths) {
                String name = FileUtils.getFileName(path, true);
                map.put(prefixedName(name, type), new SyncFile(type, name, path));
            }
        }
    }



    /**
     * Adds types 1 to 5 in order: audio, video, image, file, cover. A config with no notes or
     * covers gives an empty map.
     */
    private static Map<String, SyncFile> buildFileMap(LocalConfig localConfig) {
        List<NoteBak> noteList = localConfig.getNotes();
        List<Cover> coverList = localConfig.getCovers();
        HashMap<String, SyncFile> fileMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(noteList)) {
            LinkedHashSet<String> audioPaths = new LinkedHashSet<>();
            LinkedHashSet<String> videoPaths = new LinkedHashSet<>();
            LinkedHashSet<String> imagePaths = new LinkedHashSet<>();
            LinkedHashSet<String> filePaths = new LinkedHashSet<>();
            NotePathUtil.collectNoteMediaPaths(noteList, audioPaths, videoPaths, imagePaths, filePaths);
            if (!audioPaths.isEmpty()) {
                putFiles(audioPaths, fileMap, 1);
            }
            if (!videoPaths.isEmpty()) {
                putFiles(videoPaths, fileMap, 2);
            }
            if (!imagePaths.isEmpty()) {
                putFiles(imagePaths, fileMap, 3);
            }
            if (!filePaths.isEmpty()) {
                putFiles(filePaths, fileMap, 4);
            }
        }
        if (!CollectionUtil.isEmpty(coverList)) {
            LinkedHashSet<String> coverPaths = NotePathUtil.collectCoverPaths(coverList);
            if (!coverPaths.isEmpty()) {
                putFiles(coverPaths, fileMap, 5);
            }
        }
        return fileMap;
    }

    /**
     * Example: type 3 and "a.jpg" give "picture_a.jpg". Any type outside 1 to 5 returns the name
     * unchanged.
     */
    public static String prefixedName(String input, int type) {
        if (type == 1) {
            return "audio_" + input;
        } else if (type == 2) {
            return "video_" + input;
        } else if (type == 3) {
            return "picture_" + input;
        } else if (type == 4) {
            return "file_" + input;
        } else {
            if (type == 5) {
                return "cover_" + input;
            }
            return input;
        }
    }


    /**
     * Considers only cloud files whose names map to a referenced path; other cloud files are
     * ignored.
     */
    public static HashMap<SyncFile, File> findDownloads(LocalConfig localConfig, List<File> cloudFiles) {
        HashMap<SyncFile, File> downloads = new HashMap<>();
        Map<String, SyncFile> fileMap = buildFileMap(localConfig);
        if (!CollectionUtil.isEmpty(cloudFiles)) {
            for (File file : cloudFiles) {
                SyncFile syncFile = fileMap.get(file.getName());
                if (syncFile != null) {
                    java.io.File localFile = new java.io.File(syncFile.path);
                    // Size is the only content check. Example: a 1,200-byte local file against a
                    // 1,500-byte cloud copy is downloaded, but equal sizes are skipped even if the
                    // contents differ.
                    if (!localFile.exists() || localFile.length() != file.getSize().longValue()) {
                        downloads.put(syncFile, file);
                    }
                }
            }
        }
        return downloads;
    }



    /**
     * Fills uploadFiles with referenced local files that have no cloud copy and cloudDeleteFiles
     * with cloud files no longer referenced locally. Matching is by prefixed name only.
     */
    public static void diffFiles(LocalConfig localConfig, List<File> cloudFiles, List<SyncFile> uploadFiles, List<File> cloudDeleteFiles) {
        Map<String, SyncFile> fileMap = buildFileMap(localConfig);
        for (File file : cloudFiles) {
            // Example: local picture_a.jpg and audio_b.m4a against cloud picture_a.jpg and
            // video_c.mp4. video_c is queued for deletion, and audio_b is left in the map for
            // upload.
            if (fileMap.remove(file.getName()) == null) {
                cloudDeleteFiles.add(file);
            }
        }
        if (!fileMap.isEmpty()) {
            uploadFiles.addAll(fileMap.values());
        }
    }
}
