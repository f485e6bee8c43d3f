/*
 * Answers questions about a note's content, given as a list of DataEntity items. It reports
 * whether the note holds audio, images, video, checklists, doodles or files, which media paths it
 * contains, what its plain text is, and whether two versions differ in a meaningful way. Every
 * method is static and keeps no state. An empty list gives a false, empty or null result rather
 * than an error, except in isAllValid, which returns true. The Note and JSON overloads parse the
 * raw note data with NoteRawJsonUtil and then delegate to the list versions.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;

import androidx.core.util.Pair;

import app.util2.StringUtils;
import app.util2.FileUtils;

import com.lb.library.CollectionUtil;

public class EditorDataUtils {
    /**
     * Unlike hasAudio, an audio entry counts here only if its media file exists on disk.
     */
    public static boolean hasAudioFile(List<DataEntity> list) {
        if (!CollectionUtil.isEmpty(list)) {
            for (DataEntity dataEntity : list) {
                if (dataEntity.isAudio() && FileUtils.exists(dataEntity.getMediaPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only images whose file exists are counted, and when allowDoodle is false, doodle images are
     * skipped as well.
     */
    public static boolean hasImage(List<DataEntity> list, boolean allowDoodle) {
        if (!CollectionUtil.isEmpty(list)) {
            for (DataEntity dataEntity : list) {
                if (dataEntity.isImage()) {
                    boolean exists = FileUtils.exists(dataEntity.getMediaPath());
                    if (allowDoodle) {
                        if (exists) {
                            return true;
                        }
                    } else {
                        if (!dataEntity.isDoodle() && exists) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasVideo(List<DataEntity> list) {
        if (!CollectionUtil.isEmpty(list)) {
            for (DataEntity dataEntity : list) {
                if (dataEntity.isVideo() && FileUtils.exists(dataEntity.getMediaPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ArrayList<String> getAudioPaths(List<DataEntity> list) {
        // Collects audio paths in list order and skips empty ones; the result is a new list, never
        // null.
        ArrayList<String> arrayList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(list)) {
            for (DataEntity dataEntity : list) {
                if (dataEntity.isAudio() && !TextUtils.isEmpty(dataEntity.getMediaPath())) {
                    arrayList.add(dataEntity.getMediaPath());
                }
            }
        }
        return arrayList;
    }

    // Returns the first media path and whether more than one media entry exists.
    public static Pair<String, Boolean> getMediaPathPair(List<DataEntity> list, boolean includeVideo) {
        // The loop stops at the second non-empty path because only the first path and whether
        // there is more than one are needed. Example: for [image a, text, video b], the result is
        // (a, true) with includeVideo and (a, false) without it. If no usable path is found, the
        // result is null.
        if (CollectionUtil.isEmpty(list)) return null;
        String path = null;
        int count = 0;
        for (DataEntity dataEntity : list) {
            if (dataEntity.isImage() || (includeVideo && dataEntity.isVideo())) {
                String mediaPath = dataEntity.getMediaPath();
                if (!TextUtils.isEmpty(mediaPath)) {
                    if (path == null) {
                        path = mediaPath;
                    }
                    count++;
                    if (count >= 2) {
                        break;
                    }
                }
            }
        }
        if (path != null) {
            return new Pair<>(path, count > 1);
        }
        return null;
    }

    public static Pair<String, Boolean> getMediaPathPair(Note note) {
        return getMediaPathPair(note, true);
    }

    public static Pair<String, Boolean> getMediaPathPair(Note note, boolean includeVideo) {
        // note.getData() holds the raw JSON that NoteRawJsonUtil turns into the entity list.
        return getMediaPathPair(NoteRawJsonUtil.parse(note.getData()), includeVideo);
    }

    public static ArrayList<String> getImagePaths(List<DataEntity> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(list)) {
            for (DataEntity dataEntity : list) {
                if (dataEntity.isImage() && !TextUtils.isEmpty(dataEntity.getMediaPath())) {
                    arrayList.add(dataEntity.getMediaPath());
                }
            }
        }
        return arrayList;
    }

    public static String getText(String json) {
        return getText(NoteRawJsonUtil.parse(json));
    }

    public static String getText(List<DataEntity> list) {
        // Each text entry is followed by a newline, so a non-empty result ends with one; non-text
        // entries are left out.
        if (CollectionUtil.isEmpty(list)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (DataEntity dataEntity : list) {
            if (dataEntity.isText()) {
                sb.append(dataEntity.getText()).append("\n");
            }
        }
        return sb.toString();
    }

    public static ArrayList<String> getVideoPaths(List<DataEntity> list) {
        ArrayList<String> arrayList = new ArrayList<>();

        if (!CollectionUtil.isEmpty(list)) {
            for (DataEntity dataEntity : list) {
                if (dataEntity.isVideo() && !TextUtils.isEmpty(dataEntity.getMediaPath())) {
                    arrayList.add(dataEntity.getMediaPath());
                }
            }
        }
        return arrayList;
    }

    /**
     * Checks only the entry type, not whether the file exists.
     */
    public static boolean hasAudio(List<DataEntity> data) {
        if (!CollectionUtil.isEmpty(data)) {
            for (DataEntity dataEntity : data) {
                if (dataEntity.isAudio()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasCheckList(List<DataEntity> data) {
        if (!CollectionUtil.isEmpty(data)) {
            for (DataEntity dataEntity : data) {
                if (dataEntity.isCheckList()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasDoodle(List<DataEntity> data) {
        if (!CollectionUtil.isEmpty(data)) {
            for (DataEntity dataEntity : data) {
                if (dataEntity.isImage() && dataEntity.isDoodle()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasFile(List<DataEntity> data) {
        if (!CollectionUtil.isEmpty(data)) {
            for (DataEntity dataEntity : data) {
                if (dataEntity.isFile()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Checks type only; unlike hasImage and hasVideo, paths and files are not inspected.
     */
    public static boolean hasImageOrVideo(List<DataEntity> list) {
        if (!CollectionUtil.isEmpty(list)) {
            for (DataEntity dataEntity : list) {
                if (dataEntity.isImage() || dataEntity.isVideo()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Entries are compared pairwise with isSame up to the shorter length. Extra entries at the end
     * of the longer list count as a change only if one of them is valid, so trailing blank text
     * does not mark the note as changed. Example: for sizes 3 and 2 whose first two entries match,
     * the result is true only if the third entry passes isValidEntity. Any exception is printed
     * and reported as no change.
     */
    public static boolean isChanged(List<DataEntity> list, List<DataEntity> list2) {
        try {
            int size = CollectionUtil.size(list);
            int size2 = CollectionUtil.size(list2);
            int min = Math.min(size, size2);
            for (int i = 0; i < min; i++) {
                DataEntity data = list.get(i);
                DataEntity data2 = list2.get(i);
                if (!data.isSame(data2)) {
                    return true;
                }
            }
            if (size > min) {
                return hasValidFrom(list, min);
            }
            // Equal sizes with every pair the same mean no change.
            if (size2 <= min) return false;
            return hasValidFrom(list2, min);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isValidEntity(DataEntity data) {
        // Images and videos are valid when they have a non-empty path, and normal and title
        // entries when they have non-empty text. An entry of any other kind is never valid.
        if (data.isImage() || data.isVideo()) {
            return StringUtils.isNotEmpty(data.getMediaPath());
        }
        return (data.isNormal() || data.isTitle()) && StringUtils.isNotEmpty(data.getText());
    }

    public static boolean isAllValid(List<DataEntity> dataList) {
        // An empty list has nothing invalid in it, so it counts as all valid.
        if (CollectionUtil.isEmpty(dataList)) {
            return true;
        }
        for (DataEntity dataEntity : dataList) {
            if (!isValidEntity(dataEntity)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if any entry from index i to the end is valid.
     */
    private static boolean hasValidFrom(List<DataEntity> list, int i) {
        // Starting with i equal to the size checks nothing and returns false.
        for (int j = i; j < CollectionUtil.size(list); j++) {
            if (isValidEntity(list.get(j))) {
                return true;
            }
        }
        return false;
    }
}
