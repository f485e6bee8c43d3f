/*
 * Works with the attachment file paths stored inside note content, which is JSON that
 * NoteEntityCodec decodes into entities. The collect methods gather audio, video and image paths,
 * including an image's pen and doodle files, into ordered sets without duplicates. rewritePaths
 * moves each path into the current storage folder for its kind through buildPath. It encodes a
 * note's content again only when a path changed.
 */
package app.notes.backup;

import app.util.CollectionUtils;
import app.util2.FileUtils;

import android.text.TextUtils;

import app.util.StoragePaths;

import com.prisario.oldnotes.editor.entity.BaseEntity;
import com.prisario.oldnotes.entity.Note;

import java.util.LinkedHashSet;
import java.util.List;

import note.codec.NoteEntityCodec;

public class NoteAttachments {
    /**
     * Returns the paths ordered as all audio, then video, then image, each in order of first
     * appearance. A path found under two kinds is kept once, at its first position. No notes gives
     * an empty set.
     */
    public static LinkedHashSet<String> collectAllPaths(List<Note> notes) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        // Returns at once when CollectionUtils.sizeOf reports no notes.
        if (CollectionUtils.sizeOf(notes) <= 0) {
            return set;
        }
        LinkedHashSet<String> audioSet = new LinkedHashSet<>();
        LinkedHashSet<String> videoSet = new LinkedHashSet<>();
        LinkedHashSet<String> imageSet = new LinkedHashSet<>();
        collectPaths(notes, audioSet, videoSet, imageSet);
        if (!audioSet.isEmpty()) {
            set.addAll(audioSet);
        }
        if (!videoSet.isEmpty()) {
            set.addAll(videoSet);
        }
        if (!imageSet.isEmpty()) {
            set.addAll(imageSet);
        }
        return set;
    }

    /**
     * Adds into the caller's sets, so several notes can share one set of results. Content that
     * decodes to no entities adds nothing, and empty paths are skipped.
     */
    public static void collectNotePaths(Note note, LinkedHashSet<String> audioSet, LinkedHashSet<String> videoSet, LinkedHashSet<String> imageSet) {
        List<BaseEntity> entityList = NoteEntityCodec.fromJson(note.getContent());
        if (CollectionUtils.sizeOf(entityList) <= 0) {
            return;
        }
        for (BaseEntity entity : entityList) {
            if (entity.isAudio()) {
                String audioPath = entity.getContent();
                if (!TextUtils.isEmpty(audioPath)) {
                    audioSet.add(audioPath);
                }
            } else if (entity.isVideo()) {
                List<BaseEntity.VideoEntity> videoList = entity.videoEntityList;
                if (CollectionUtils.sizeOf(videoList) > 0) {
                    for (BaseEntity.VideoEntity item : videoList) {
                        if (!TextUtils.isEmpty(item.path)) {
                            videoSet.add(item.path);
                        }
                    }
                }
            } else if (entity.isImage()) {
                List<BaseEntity.ImageEntity> imageList = entity.imageEntityList;
                if (CollectionUtils.sizeOf(imageList) > 0) {
                    for (BaseEntity.ImageEntity item : imageList) {
                        if (!TextUtils.isEmpty(item.path)) {
                            imageSet.add(item.path);
                        }
                        // An image entity can contribute up to three files: the picture, its pen
                        // layer and its doodle image.
                        if (!TextUtils.isEmpty(item.penPath)) {
                            imageSet.add(item.penPath);
                        }
                        if (!TextUtils.isEmpty(item.doodleImage)) {
                            imageSet.add(item.doodleImage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Goes through collectNotePaths for each note, adding to the same three sets so that
     * duplicates across notes merge.
     */
    public static void collectPaths(List<Note> notes, LinkedHashSet<String> audioSet, LinkedHashSet<String> videoSet, LinkedHashSet<String> imageSet) {
        for (Note note : notes) {
            collectNotePaths(note, audioSet, videoSet, imageSet);
        }
    }

    /**
     * Returns null when the path already starts with baseDir, meaning nothing needs to change.
     * Otherwise it keeps only the last folder name and the file name. With baseDir "/new/", the
     * path "/old/pics/a.jpg" becomes "/new/pics/a.jpg". The check is a plain string prefix test.
     */
    public static String buildPath(String baseDir, String path) {
        if (!path.startsWith(baseDir)) {
            return baseDir + FileUtils.getRelativePath(path, true);
        }
        return null;
    }

    /**
     * Changes the notes in place. The caller has to save them for the new paths to persist.
     */
    public static void rewritePaths(List<Note> notes) {
        if (CollectionUtils.sizeOf(notes) == 0) {
            return;
        }
        String audioDir = StoragePaths.getAudiosDir();
        String videoDir = StoragePaths.getVideosDir();
        String imageDir = StoragePaths.getImagesDir();
        boolean changed = false;
        for (Note note : notes) {
            // Reset for each note, so a note whose paths all already lie under the target folders
            // keeps its original content string.
            changed = false;
            List<BaseEntity> entityList = NoteEntityCodec.fromJson(note.getContent());
            if (CollectionUtils.sizeOf(entityList) > 0) {
                for (BaseEntity entity : entityList) {
                    if (entity.isAudio()) {
                        String audioPath = entity.getContent();
                        if (!TextUtils.isEmpty(audioPath)) {
                            String newPath = buildPath(audioDir, audioPath);
                            if (newPath != null) {
                                entity.setContent(newPath);
                                changed = true;
                            }
                        }
                    } else if (entity.isVideo()) {
                        if (CollectionUtils.sizeOf(entity.videoEntityList) > 0) {
                            for (BaseEntity.VideoEntity item : entity.videoEntityList) {
                                String videoPath = item.path;
                                if (!TextUtils.isEmpty(videoPath)) {
                                    String newPath = buildPath(videoDir, videoPath);
                                    if (newPath != null) {
                                        item.path = newPath;
                                        changed = true;
                                    }
                                }
                            }
                        }
                    } else if (entity.isImage()) {
                        if (CollectionUtils.sizeOf(entity.imageEntityList) > 0) {
                            for (BaseEntity.ImageEntity item : entity.imageEntityList) {
                                String imagePath = item.path;
                                if (!TextUtils.isEmpty(imagePath)) {
                                    String newPath = buildPath(imageDir, imagePath);
                                    if (newPath != null) {
                                        item.path = newPath;
                                        changed = true;
                                    }
                                }
                                // Pen and doodle files are moved into the image folder too, the
                                // same way as the picture path.
                                String penPath = item.penPath;
                                if (!TextUtils.isEmpty(penPath)) {
                                    String newPath = buildPath(imageDir, penPath);
                                    if (newPath != null) {
                                        item.penPath = newPath;
                                        changed = true;
                                    }
                                }
                                String doodlePath = item.doodleImage;
                                if (!TextUtils.isEmpty(doodlePath)) {
                                    String newPath = buildPath(imageDir, doodlePath);
                                    if (newPath != null) {
                                        item.doodleImage = newPath;
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (changed) {
                // Only here is the edited entity list encoded back into the note.
                note.setContent(NoteEntityCodec.toJson(entityList));
            }
        }
    }
}
