/*
 * Walks the rich-text entities stored in each note's data, and the covers of a backup, to find the
 * media files they point at. The collect methods gather those paths into insertion-ordered sets
 * for packing into a backup. The rewrite methods, used on restore, redirect every path that lies
 * outside the matching local audio, video, image or file directory to that directory plus the
 * file's name. Image entities carry up to four paths: media, doodle, doodle sticker and
 * editable-stickers file. Notes are changed in place by re-serialising their entity list, and
 * covers through setPath.
 */
package app.backup;

import android.text.TextUtils;

import app.event.StoragePaths;
import app.util2.FileUtils;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.lb.library.CollectionUtil;

import java.util.LinkedHashSet;
import java.util.List;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Note;

public class NotePathUtil {

    /**
     * Returns audio paths first, then video, image and file paths. A path used by several notes,
     * or under several kinds, appears once, at its first position. An empty note list yields an
     * empty set.
     */
    public static LinkedHashSet<String> collectMediaPaths(List<? extends Note> notes) {
        LinkedHashSet<String> paths = new LinkedHashSet<>();
        if (CollectionUtil.size(notes) > 0) {
            LinkedHashSet<String> audios = new LinkedHashSet<>();
            LinkedHashSet<String> videos = new LinkedHashSet<>();
            LinkedHashSet<String> images = new LinkedHashSet<>();
            LinkedHashSet<String> files = new LinkedHashSet<>();
            collectNoteMediaPaths(notes, audios, videos, images, files);
            if (!audios.isEmpty()) {
                paths.addAll(audios);
            }
            if (!videos.isEmpty()) {
                paths.addAll(videos);
            }
            if (!images.isEmpty()) {
                paths.addAll(images);
            }
            if (!files.isEmpty()) {
                paths.addAll(files);
            }
        }
        return paths;
    }

    /**
     * Fills the caller's sets, so several calls can accumulate into the same sets without
     * duplicates.
     */
    public static void collectNoteMediaPaths(List<? extends Note> notes, LinkedHashSet<String> audios, LinkedHashSet<String> videos, LinkedHashSet<String> images, LinkedHashSet<String> files) {
        for (Note note : notes) {
            collectDataMediaPaths(note, audios, videos, images, files);
        }
    }

    public static void collectDataMediaPaths(Note note, LinkedHashSet<String> audios, LinkedHashSet<String> videos, LinkedHashSet<String> images, LinkedHashSet<String> files) {
        // Each note's data is parsed afresh. Entities that are not audio, video, image or file add
        // nothing, and empty or null paths are skipped.
        List<DataEntity> entities = NoteRawJsonUtil.parse(note.getData());
        if (CollectionUtil.size(entities) > 0) {
            for (DataEntity entity : entities) {
                if (entity.isAudio()) {
                    if (!TextUtils.isEmpty(entity.getMediaPath())) {
                        audios.add(entity.getMediaPath());
                    }
                } else if (entity.isVideo()) {
                    if (!TextUtils.isEmpty(entity.getMediaPath())) {
                        videos.add(entity.getMediaPath());
                    }
                } else if (entity.isImage()) {
                    if (!TextUtils.isEmpty(entity.getMediaPath())) {
                        images.add(entity.getMediaPath());
                    }
                    if (!TextUtils.isEmpty(entity.getDoodlePath())) {
                        images.add(entity.getDoodlePath());
                    }
                    if(!TextUtils.isEmpty(entity.getDoodleSticker())){
                        images.add(entity.getDoodleSticker());
                    }
                    if(!TextUtils.isEmpty(entity.getDoodleEditableStickersFilePath())){
                        images.add(entity.getDoodleEditableStickersFilePath());
                    }
                } else if (entity.isFile()) {
                    if (!TextUtils.isEmpty(entity.getMediaPath())) {
                        files.add(entity.getMediaPath());
                    }
                }
            }
        }
    }

    /**
     * Covers with an empty path are skipped; order follows the list, and a repeated path keeps its
     * first position.
     */
    public static LinkedHashSet<String> collectCoverPaths(List<Cover> covers) {
        LinkedHashSet<String> paths = new LinkedHashSet<>();
        if (CollectionUtil.size(covers) > 0) {
            for (Cover cover : covers) {
                if (!TextUtils.isEmpty(cover.getPath())) {
                    paths.add(cover.getPath());
                }
            }
        }
        return paths;
    }

    /**
     * Example with newDir '/d/images/': '/d/images/sub/a.png' starts with it and has no '..'
     * segment, so null is returned and the path is kept. '/old/a.png' and '/d/images/../x/a.png'
     * both become '/d/images/' plus the name FileUtils.getFileName takes from them. The '..' check
     * catches a path that only looks as if it is inside newDir.
     */
    private static String resolvePath(String newDir, String p) {
        // 路径不在目标目录下时，返回 目标目录 + 文件名；否则返回 null
        String finalPath;
        if (!p.startsWith(newDir) || hasParentSegment(p.substring(newDir.length()))) {
            finalPath = newDir + FileUtils.getFileName(p, true);
        } else {
            finalPath = null;
        }
        return finalPath;
    }

    private static boolean hasParentSegment(String path) {
        // Splits on both '/' and '\\' so either separator is recognised.
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null result from resolvePath leaves an entity untouched, and audio, video and file
     * entities have only their media path checked. The per-note flag means only notes with at
     * least one rewritten path get their data re-serialised.
     */
    public static void rewriteNotePaths(List<? extends Note> notes) {
        if (CollectionUtil.size(notes) != 0) {
            // 修正所有笔记的路径：不以对应类型目录开头的路径改为该目录 + 文件名
            String audiosDir = StoragePaths.getAudiosDir();
            String videosDir = StoragePaths.getVideosDir();
            String imagesDir = StoragePaths.getImagesDir();
            String filesDir = StoragePaths.getFilesDir();
            DataEntity entity;
            // 该标记在每条笔记开始时重置
            boolean dataChanged;
            for (Note note : notes) {
                dataChanged = false;
                // The parsed entity list is modified in place and is written back to the note only
                // after the inner loop finishes.
                List<DataEntity> entities = NoteRawJsonUtil.parse(note.getData());
                if (CollectionUtil.size(entities) > 0) {
                    for (int i = 0; i < entities.size(); i++) {
                        entity = entities.get(i);
                        if (entity.isAudio()) {
                            if (!TextUtils.isEmpty(entity.getMediaPath())) {
                                String np = resolvePath(audiosDir, entity.getMediaPath());
                                if (np == null) continue;
                                entity.setMediaPath(np);
                                dataChanged = true;
                            }
                            continue;
                        }
                        if (entity.isVideo()) {
                            if (!TextUtils.isEmpty(entity.getMediaPath())) {
                                String np = resolvePath(videosDir, entity.getMediaPath());
                                if (np == null) continue;
                                entity.setMediaPath(np);
                                dataChanged = true;
                            }
                            continue;
                        }
                        // Image entities go through all four checks, so any mix of their paths can
                        // be rewritten in one pass.
                        if (entity.isImage()) {
                            if (!TextUtils.isEmpty(entity.getMediaPath())) {
                                String np = resolvePath(imagesDir, entity.getMediaPath());
                                if (np != null) {
                                    entity.setMediaPath(np);
                                    dataChanged = true;
                                }
                            }
                            if (!TextUtils.isEmpty(entity.getDoodlePath())) {
                                String np = resolvePath(imagesDir, entity.getDoodlePath());
                                if (np != null) {
                                    entity.setDoodlePath(np);
                                    dataChanged = true;
                                }
                            }
                            if (!TextUtils.isEmpty(entity.getDoodleSticker())) {
                                String np = resolvePath(imagesDir, entity.getDoodleSticker());
                                if (np != null) {
                                    entity.setDoodleSticker(np);
                                    dataChanged = true;
                                }
                            }
                            if(!TextUtils.isEmpty(entity.getDoodleEditableStickersFilePath())) {
                                String np = resolvePath(imagesDir, entity.getDoodleEditableStickersFilePath());
                                if (np != null) {
                                    entity.setDoodleEditableStickersFilePath(np);
                                    dataChanged = true;
                                }
                            }
                            continue;
                        }
                        if (entity.isFile()) {
                            if (!TextUtils.isEmpty(entity.getMediaPath())) {
                                String np = resolvePath(filesDir, entity.getMediaPath());
                                if (np == null) continue;
                                entity.setMediaPath(np);
                                dataChanged = true;
                            }
                            continue;
                        }
                    }
                }
                if (dataChanged) {
                    // 修改后重新整体更新data
                    note.setData(NoteRawJsonUtil.toJson(entities));
                }
            }
        }
    }

    /**
     * Every cover path is resolved against the images directory, the same target used for image
     * entities; covers are changed in place and nothing is returned.
     */
    public static void rewriteCoverPaths(List<Cover> covers) {
        if (CollectionUtil.size(covers) != 0) {
            String imagesDir = StoragePaths.getImagesDir();
            for (Cover cover : covers) {
                if (!TextUtils.isEmpty(cover.getPath())) {
                    String np = resolvePath(imagesDir, cover.getPath());
                    if (np == null) {
                        continue;
                    }
                    cover.setPath(np);
                }
            }
        }
    }
}
