package com.prisario.richeditorlibrary.editor;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.List;

import app.util.NoteBackground;
import app.util2.ObjectStore;
import app.util2.StringUtils;
import doodle.ThemeCategories;

/**
 * Compares note contents for saving; also hands objects between screens like {@link ObjectStore}.
 */
public class NoteDataComparer extends ObjectStore {
    public static final NoteBackground defaultBg = ThemeCategories.defaultStyle;

    /**
     * True when no entry holds anything: only text or title entries with blank text (or none).
     */
    public static boolean isContentEmpty(List<DataEntity> entities) {
        if (entities == null) return true;
        for (DataEntity entity : entities) {
            if (entity.isNormal() || entity.isTitle()) {
                if (!StringUtils.isBlank(entity.getText())) return false;
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean isContentChanged(List<DataEntity> oldEntities, List<DataEntity> newEntities) {
        return EditorDataUtils.isChanged(oldEntities, newEntities);
    }
}
