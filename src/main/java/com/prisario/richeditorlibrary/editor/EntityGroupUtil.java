/*
 * Converts between a flat entity list and a grouped list in which each run of consecutive image
 * entities or consecutive video entities is wrapped in one GroupEntity. parseEntities parses JSON
 * with NoteRawJsonUtil and then groups the result. toJson flattens the groups back into the flat
 * list and then serializes it. Grouping followed by flattening gives back the same entities in the
 * same order.
 */
package com.prisario.richeditorlibrary.editor;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class EntityGroupUtil {

  public static List<DataEntity> parseEntities(String json) {
    return groupMediaEntities(NoteRawJsonUtil.parse(json));
  }

  /**
   * Example: [text, img, img, video, text] gives [text, Group(img, img), Group(video), text]. A
   * null or empty input gives a new empty list.
   */
  public static List<DataEntity> groupMediaEntities(List<DataEntity> plain) {
    if (plain == null || plain.isEmpty()) return new ArrayList<>();
    List<DataEntity> result = new ArrayList<>(plain.size());
    GroupEntity groupEntity = null;
    for (DataEntity entity : plain) {
      if (entity.isImage() || entity.isVideo()) {
        // A new group starts when none is open or when the media type changes, and the previous
        // group is added to the result first.
        if (groupEntity == null || groupEntity.getType() != entity.getType()) {
          if (groupEntity != null) result.add(groupEntity);
          groupEntity = new GroupEntity();
          groupEntity.setType(entity.getType());
        }
        groupEntity.addChild(entity);
      } else {
        // Any non-media entity ends the open group, so images separated by text form separate
        // groups.
        if (groupEntity != null) {
          result.add(groupEntity);
          groupEntity = null;
        }
        result.add(entity);
      }
    }
    // Adds the trailing group that no later entity closed.
    if (groupEntity != null) result.add(groupEntity);
    return result;
  }

  public static String toJson(List<DataEntity> entities) {
    return NoteRawJsonUtil.toJson(flattenGroups(entities));
  }

  public static List<DataEntity> flattenGroups(List<DataEntity> entities) {
    if (entities == null || entities.isEmpty()) return new ArrayList<>();
    // Each GroupEntity's children are spliced in at its position, in their own order.
    List<DataEntity> result = new ArrayList<>(entities.size() * 3);
    for (DataEntity entity : entities) {
      if (entity instanceof GroupEntity) {
        result.addAll(((GroupEntity) entity).getChildList());
      } else {
        result.add(entity);
      }
    }
    return result;
  }
}
