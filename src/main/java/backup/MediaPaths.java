/*
 * Finds and rewrites the media file paths stored inside note content. Each note's content is
 * parsed by NoteEntityCodec into entities; audio entities hold their path as their content, video
 * entities list paths, and image entities can hold a path, a pen path and a doodle image.
 * collectMediaPaths gathers these paths for writing a backup, while rebaseMediaPaths, used when
 * reading one, points each path that is outside the current storage folders at a file of the same
 * name inside them and writes the changed content back into the note.
 */
package backup;

import android.text.TextUtils;

import note.codec.NoteEntityCodec;
import com.prisario.oldnotes.editor.entity.BaseEntity;
import com.prisario.oldnotes.entity.Note;
import com.lb.library.CollectionUtil;

import java.util.LinkedHashSet;
import java.util.List;

import app.event.StoragePaths;

import app.util2.FileUtils;

public class MediaPaths {

    /**
     * 收集备份所需的所有媒体文件路径（语音、视频、图片）。
     */
    public static LinkedHashSet<String> collectMediaPaths(List<Note> notes) {
        LinkedHashSet<String> paths = new LinkedHashSet<>();
        if (CollectionUtil.getSize(notes) > 0) {
            // Separate sets keep the result grouped: all audio paths first, then video, then
            // image, each in first-seen order with duplicates dropped.
            LinkedHashSet<String> audios = new LinkedHashSet<>();
            LinkedHashSet<String> videos = new LinkedHashSet<>();
            LinkedHashSet<String> images = new LinkedHashSet<>();
            collectListMedia(notes, audios, videos, images);
            if (!audios.isEmpty()) {
                paths.addAll(audios);
            }
            if (!videos.isEmpty()) {
                paths.addAll(videos);
            }
            if (!images.isEmpty()) {
                paths.addAll(images);
            }
        }
        return paths;
    }

    public static void collectNoteMedia(Note note, LinkedHashSet<String> audios, LinkedHashSet<String> videos, LinkedHashSet<String> images) {
        // Every call parses the content again; the entities are only read here, not written back.
        List<BaseEntity> entities = NoteEntityCodec.fromJson(note.getContent());
        if (CollectionUtil.getSize(entities) > 0) {
            for (BaseEntity baseEntity : entities) {
                // Each entity is checked as audio, then video, then image, and counts only under
                // the first kind that matches.
                if (baseEntity.isAudio()) {
                    // TextUtils.isEmpty treats null as empty, so null and "" paths are both
                    // skipped.
                    if (!TextUtils.isEmpty(baseEntity.getContent())) {
                        audios.add(baseEntity.getContent());
                    }
                } else if (baseEntity.isVideo()) {
                    if (CollectionUtil.getSize(baseEntity.videoEntityList) > 0) {
                        for (BaseEntity.VideoEntity videoEntity : baseEntity.videoEntityList) {
                            if (!TextUtils.isEmpty(videoEntity.path)) {
                                videos.add(videoEntity.path);
                            }
                        }
                    }
                } else if (baseEntity.isImage()) {
                    if (CollectionUtil.getSize(baseEntity.imageEntityList) > 0) {
                        for (BaseEntity.ImageEntity imageEntity : baseEntity.imageEntityList) {
                            if (!TextUtils.isEmpty(imageEntity.path)) {
                                images.add(imageEntity.path);
                            }
                            // An image entity can add up to three paths, and all of them go into
                            // the image set.
                            if (!TextUtils.isEmpty(imageEntity.penPath)) {
                                images.add(imageEntity.penPath);
                            }
                            if (!TextUtils.isEmpty(imageEntity.doodleImage)) {
                                images.add(imageEntity.doodleImage);
                            }
                        }
                    }
                }
            }
        }
    }

    public static void collectListMedia(List<Note> notes, LinkedHashSet<String> audios, LinkedHashSet<String> videos, LinkedHashSet<String> images) {
        // Results build up in the caller's sets, so repeated paths across notes are kept once.
        for (Note note : notes) {
            collectNoteMedia(note, audios, videos, images);
        }
    }

    /**
     * 路径已位于 prefix 下时返回 null，否则返回 prefix 加文件名。
     */
    public static String prefixMediaPath(String prefix, String path) {
        // Path must not be null; callers check TextUtils.isEmpty first. A path outside prefix
        // becomes prefix followed by whatever FileUtils.getFileName returns for it.
        if (!path.startsWith(prefix)) {
            return prefix + FileUtils.getFileName(path, true);
        }
        return null;
    }

    /**
     * 将笔记中媒体文件路径前缀替换为当前存储路径。
     */
    public static void rebaseMediaPaths(List<Note> notes) {
        // A null or empty list gives size 0 and returns before the storage folders are looked up.
        if (CollectionUtil.getSize(notes) == 0) {
            return;
        }
        String audioPrefix = StoragePaths.getAudiosDir();
        String videoPrefix = StoragePaths.getVideosDir();
        String imagePrefix = StoragePaths.getImagesDir();
        for (Note note : notes) {
            // Tracks whether any path in this note changed, so unchanged notes keep their original
            // content string.
            boolean modified = false;
            List<BaseEntity> entities = NoteEntityCodec.fromJson(note.getContent());
            if (CollectionUtil.getSize(entities) > 0) {
                for (BaseEntity baseEntity : entities) {
                    if (baseEntity.isAudio()) {
                        String path = baseEntity.getContent();
                        if (!TextUtils.isEmpty(path)) {
                            String newPath = prefixMediaPath(audioPrefix, path);
                            if (newPath != null) {
                                baseEntity.setContent(newPath);
                                modified = true;
                            }
                        }
                    } else if (baseEntity.isVideo()) {
                        if (CollectionUtil.getSize(baseEntity.videoEntityList) > 0) {
                            for (BaseEntity.VideoEntity videoEntity : baseEntity.videoEntityList) {
                                String path = videoEntity.path;
                                if (!TextUtils.isEmpty(path)) {
                                    String newPath = prefixMediaPath(videoPrefix, path);
                                    if (newPath != null) {
                                        videoEntity.path = newPath;
                                        modified = true;
                                    }
                                }
                            }
                        }
                    } else if (baseEntity.isImage() && CollectionUtil.getSize(baseEntity.imageEntityList) > 0) {
                        for (BaseEntity.ImageEntity imageEntity : baseEntity.imageEntityList) {
                            String path = imageEntity.path;
                            if (!TextUtils.isEmpty(path)) {
                                String newPath = prefixMediaPath(imagePrefix, path);
                                if (newPath != null) {
                                    imageEntity.path = newPath;
                                    modified = true;
                                }
                            }
                            String penPath = imageEntity.penPath;
                            if (!TextUtils.isEmpty(penPath)) {
                                String newPath = prefixMediaPath(imagePrefix, penPath);
                                if (newPath != null) {
                                    imageEntity.penPath = newPath;
                                    modified = true;
                                }
                            }
                            String doodleImage = imageEntity.doodleImage;
                            if (!TextUtils.isEmpty(doodleImage)) {
                                String newPath = prefixMediaPath(imagePrefix, doodleImage);
                                if (newPath != null) {
                                    imageEntity.doodleImage = newPath;
                                    modified = true;
                                }
                            }
                        }
                    }
                }
            }
            // Changed entities are serialized back with NoteEntityCodec, and the note object is
            // updated in place for the caller to store.
            if (modified) {
                note.setContent(NoteEntityCodec.toJson(entities));
            }
        }
    }
}
