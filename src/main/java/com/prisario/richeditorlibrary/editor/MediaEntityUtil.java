/*
 * Provides read-only queries over a flat DataEntity list such as NoteRawJsonUtil produces. It
 * covers presence tests for each media kind, collection of media paths, a cover preview, joined
 * text, and emptiness and change checks. hasAudio, hasImage and hasVideo also require the media
 * file to exist on disk. The other has* methods check only the entity kind. A null or empty list
 * gives false, an empty list, or null for the preview. isContentEmpty and isContentChanged share
 * hasContent's rule for what counts as content.
 */
package com.prisario.richeditorlibrary.editor;

import app.util.CollectionUtils;
import app.util2.FileUtils;
import app.util2.StringUtils;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

public class MediaEntityUtil {
  public static boolean hasAudio(List<DataEntity> entities) {
    if (!CollectionUtils.isEmpty(entities)) {
      for (DataEntity entity : entities) {
        if (entity.isAudio() && FileUtils.exists(entity.getMediaPath())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * When includeDoodle is false, doodle images are skipped. In both cases an image counts only if
   * its file exists.
   */
  public static boolean hasImage(List<DataEntity> entities, boolean includeDoodle) {
    if (!CollectionUtils.isEmpty(entities)) {
      for (DataEntity entity : entities) {
        if (entity.isImage()) {
          boolean exists = FileUtils.exists(entity.getMediaPath());
          if (includeDoodle) {
            if (exists) return true;
          } else if (!entity.isDoodle() && exists) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public static boolean hasVideo(List<DataEntity> entities) {
    if (!CollectionUtils.isEmpty(entities)) {
      for (DataEntity entity : entities) {
        if (entity.isVideo() && FileUtils.exists(entity.getMediaPath())) {
          return true;
        }
      }
    }
    return false;
  }

  public static ArrayList<String> getAudioPaths(List<DataEntity> entities) {
    ArrayList<String> audioPaths = new ArrayList<>();
    if (!CollectionUtils.isEmpty(entities)) {
      for (DataEntity entity : entities) {
        if (entity.isAudio() && !TextUtils.isEmpty(entity.getMediaPath())) {
          audioPaths.add(entity.getMediaPath());
        }
      }
    }
    return audioPaths;
  }

  /**
   * Example: [text, img a, video b] with video true gives (a, true), and with video false gives
   * (a, false). Entries with an empty path are skipped.
   */
  public static Pair<String, Boolean> getMediaPreview(List<DataEntity> entities, boolean video) {
    if (!CollectionUtils.isEmpty(entities)) {
      String firstPreviewPath = null;
      int count = 0;
      for (DataEntity entity : entities) {
        if (entity.isImage() || (video && entity.isVideo())) {
          String imagePath = entity.getMediaPath();
          if (!TextUtils.isEmpty(imagePath)) {
            if (firstPreviewPath == null) {
              firstPreviewPath = imagePath;
            }
            count++;
            // Scanning stops at the second match, because the flag only says whether more than one
            // exists.
            if (count >= 2) break;
          }
        }
      }
      if (firstPreviewPath != null) {
        return new Pair<>(firstPreviewPath, count > 1);
      }
    }
    // Returns null when no image or video has a path.
    return null;
  }

  /**
   * 按照笔记返回封面图
   */
  public static Pair<String, Boolean> getNotePreview(net.calrorex.notes.entity.Note note) {
    return getNotePreviewMedia(note, true);
  }

  public static Pair<String, Boolean> getNotePreviewMedia(
      net.calrorex.notes.entity.Note note, boolean supportVideo) {
    // Parses the note's stored data on every call.
    List<DataEntity> entities = NoteRawJsonUtil.parse(note.getData());
    return getMediaPreview(entities, supportVideo);
  }

  public static ArrayList<String> getImagePaths(List<DataEntity> entities) {
    ArrayList<String> paths = new ArrayList<>();
    if (!CollectionUtils.isEmpty(entities)) {
      for (DataEntity entity : entities) {
        if (entity.isImage() && !TextUtils.isEmpty(entity.getMediaPath())) {
          paths.add(entity.getMediaPath());
        }
      }
    }
    return paths;
  }

  public static String getPlainText(String data) {
    return joinText(NoteRawJsonUtil.parse(data));
  }

  /**
   * Each text entity is followed by a newline, so "a" and "b" give "a\nb\n". Entities of other
   * kinds add nothing.
   */
  public static String joinText(List<DataEntity> entities) {
    if (CollectionUtils.isEmpty(entities)) return "";
    StringBuilder sb = new StringBuilder();
    for (DataEntity entity : entities) {
      if (entity.isText()) {
        sb.append(entity.getText()).append("\n");
      }
    }
    return sb.toString();
  }

  public static ArrayList<String> getVideoPaths(List<DataEntity> entities) {
    ArrayList<String> videoPaths = new ArrayList<>();
    if (!CollectionUtils.isEmpty(entities)) {
      for (DataEntity entity : entities) {
        if (entity.isVideo() && !TextUtils.isEmpty(entity.getMediaPath())) {
          videoPaths.add(entity.getMediaPath());
        }
      }
    }
    return videoPaths;
  }

  public static boolean hasAnyAudio(List<DataEntity> entities) {
    if (!CollectionUtils.isEmpty(entities)) {
      for (DataEntity entity : entities) {
        if (entity.isAudio()) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean hasCheckList(List<DataEntity> entities) {
    if (!CollectionUtils.isEmpty(entities)) {
      for (DataEntity entity : entities) {
        if (entity.isCheckList()) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean hasDoodle(List<DataEntity> entities) {
    if (!CollectionUtils.isEmpty(entities)) {
      for (DataEntity entity : entities) {
        if (entity.isImage() && entity.isDoodle()) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean hasFile(List<DataEntity> entities) {
    if (!CollectionUtils.isEmpty(entities)) {
      for (DataEntity entity : entities) {
        if (entity.isFile()) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean hasVisualMedia(List<DataEntity> entities) {
    if (!CollectionUtils.isEmpty(entities)) {
      for (DataEntity entity : entities) {
        if (entity.isImage() || entity.isVideo()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Compares entries pairwise by position with isSame. Extra entries at the end of the longer list
   * count as a change only if one of them has content. Example: old [title "A"] and new [title
   * "A", empty normal] gives false.
   */
  public static boolean isContentChanged(List<DataEntity> oldList, List<DataEntity> newList) {
    try {
      int sizeOld = CollectionUtils.size(oldList);
      int sizeNew = CollectionUtils.size(newList);
      int sizeProcessCount = Math.min(sizeOld, sizeNew);
      for (int i = 0; i < sizeProcessCount; i++) {
        if (!oldList.get(i).isSame(newList.get(i))) {
          return true;
        }
      }
      if (sizeOld > sizeProcessCount) {
        return !isRestEmpty(oldList, sizeProcessCount);
      }
      if (sizeNew > sizeProcessCount) {
        return !isRestEmpty(newList, sizeProcessCount);
      }
      return false;
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return false;
  }

  /**
   * Only images or videos with a path and normal or title entities with text have content. Every
   * other kind never counts.
   */
  private static boolean hasContent(DataEntity entity) {
    if (entity.isImage() || entity.isVideo()) {
      if (!StringUtils.hasText(entity.getMediaPath())) {
        return false;
      }
    } else if (entity.isNormal() || entity.isTitle()) {
      if (!StringUtils.hasText(entity.getText())) {
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * A list holding only audio entities, for example, still counts as empty.
   */
  public static boolean isContentEmpty(List<DataEntity> entities) {
    if (CollectionUtils.isEmpty(entities)) {
      return true;
    }
    for (DataEntity entity : entities) {
      if (hasContent(entity)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Scans from startIndex and returns false at the first entry with content.
   */
  private static boolean isRestEmpty(List<DataEntity> entities, int startIndex) {
    if (CollectionUtils.isEmpty(entities)) {
      return true;
    }
    for (int i = startIndex; i < entities.size(); i++) {
      if (hasContent(entities.get(i))) {
        return false;
      }
    }
    return true;
  }
}
