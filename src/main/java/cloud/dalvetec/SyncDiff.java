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
     * Keys each path by its prefixed file name, so two paths with the same name and type collapse
     * to one entry, the later path winning.
     */
    private static void putFiles(LinkedHashSet<String> linkedHashSet, Map<String, SyncFile> map, int i) {
        if (!linkedHashSet.isEmpty()) {
            for (String path : linkedHashSet) {
                String name = FileUtils.getFileName(path, true);
                map.put(prefixedName(name, i), new SyncFile(i, name, path));
            }
        }
    }



    /**
     * Maps the prefixed cloud name of every media file the config references. Types 1–4 come from
     * the four note media sets and 5 from covers. Empty when the config has neither.
     */
    private static Map<String, SyncFile> buildFileMap(LocalConfig localConfig) {
        List<NoteBak> noteList = localConfig.getNotes();
        List<Cover> coverList = localConfig.getCovers();
        HashMap<String, SyncFile> hashMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(noteList)) {
            LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
            LinkedHashSet<String> linkedHashSet2 = new LinkedHashSet<>();
            LinkedHashSet<String> linkedHashSet3 = new LinkedHashSet<>();
            LinkedHashSet<String> linkedHashSet4 = new LinkedHashSet<>();
            NotePathUtil.collectNoteMediaPaths(noteList, linkedHashSet, linkedHashSet2, linkedHashSet3, linkedHashSet4);
            if (!linkedHashSet.isEmpty()) {
                putFiles(linkedHashSet, hashMap, 1);
            }
            if (!linkedHashSet2.isEmpty()) {
                putFiles(linkedHashSet2, hashMap, 2);
            }
            if (!linkedHashSet3.isEmpty()) {
                putFiles(linkedHashSet3, hashMap, 3);
            }
            if (!linkedHashSet4.isEmpty()) {
                putFiles(linkedHashSet4, hashMap, 4);
            }
        }
        if (!CollectionUtil.isEmpty(coverList)) {
            LinkedHashSet<String> collectCoverPaths = NotePathUtil.collectCoverPaths(coverList);
            if (!collectCoverPaths.isEmpty()) {
                putFiles(collectCoverPaths, hashMap, 5);
            }
        }
        return hashMap;
    }

    /**
     * Example: type 2 with "a.mp4" gives "video_a.mp4". Any type outside 1–5 returns the name
     * unchanged. These prefixes must match the ones DriveFiles.findBackupFiles accepts, or cloud
     * copies are never listed.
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
     * Returns referenced cloud files whose local copy is missing or has a different length; size
     * is the only content check.
     */
    public static HashMap<SyncFile, File> findDownloads(LocalConfig localConfig, List<File> list) {
        HashMap<SyncFile, File> hashMap = new HashMap<>();
        Map<String, SyncFile> buildFileMap = buildFileMap(localConfig);
        if (!CollectionUtil.isEmpty(list)) {
            for (File file : list) {
                SyncFile syncFile = buildFileMap.get(file.getName());
                if (syncFile != null) {
                    java.io.File file2 = new java.io.File(syncFile.path);
                    if (!file2.exists() || file2.length() != file.getSize().longValue()) {
                        hashMap.put(syncFile, file);
                    }
                }
            }
        }
        return hashMap;
    }



    /**
     * Fills list2 with referenced local files that have no cloud copy and list3 with cloud files
     * no longer referenced locally. Matching is by prefixed name only.
     */
    public static void diffFiles(LocalConfig localConfig, List<File> list, List<SyncFile> list2, List<File> list3) {
        Map<String, SyncFile> buildFileMap = buildFileMap(localConfig);
        for (File file : list) {
            // Removing each matched name leaves only the unmatched local entries in the map.
            if (buildFileMap.remove(file.getName()) == null) {
                list3.add(file);
            }
        }
        if (!buildFileMap.isEmpty()) {
            list2.addAll(buildFileMap.values());
        }
    }
}
