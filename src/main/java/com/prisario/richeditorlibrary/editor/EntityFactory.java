/*
 * Builds the starting list of DataEntity rows for the rich text editor. Every list comes from
 * createTitleList, so a TEXT_TITLE row is always at index 0. Content rows follow it. The list then
 * ends with a focused row: a text row added by addTextEntity, or a TEXT_CHECK row for the
 * checklist. The single-file and single-image builders first check that the path exists; if it
 * does not, they fall back to a title plus an empty text row.
 */
package com.prisario.richeditorlibrary.editor;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.FileEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import app.util2.FileUtils;
import app.util2.StringUtils;
import com.lb.library.CollectionUtil;

/**
 * 富文本编辑框数据实体列表构建工厂
 */
public class EntityFactory {

    /**
     * 添加一个获取焦点的文本实体
     *
     * @param entities 原list列表
     * @param text     文本实体的内容
     */
    public static void addTextEntity(List<DataEntity> entities, String text) {
        DataEntity entity = new DataEntity(EntityType.TEXT);
        entity.setText(text);
        entity.setHasFocus(true);
        // Puts the caret after the last character of the text, so "abc" gives a cursor of 3.
        entity.setCursor(StringUtils.length(text));
        entities.add(entity);
    }

    /**
     * Returns a new mutable ArrayList so that callers can append content rows after the title.
     */
    private static List<DataEntity> createTitleList() {
        List<DataEntity> entities = new ArrayList<>();
        entities.add(new DataEntity(EntityType.TEXT_TITLE));
        return entities;
    }

    public static List<DataEntity> createEmptyTextList() {
        // Passes null as the text, so the trailing text row is added with no content.
        return createTextList(null);
    }

    /**
     * 创建清单列表
     */
    public static List<DataEntity> createCheckList() {
        List<DataEntity> entities = createTitleList();
        DataEntity entity = new DataEntity(EntityType.TEXT_CHECK);
        entity.setHasFocus(true);
        entities.add(entity);
        return entities;
    }

    /**
     * 创建文件内容列表
     */
    public static List<DataEntity> createFileList(FileEntity fileEntity) {
        // A null entity or a missing file still yields a usable list: a title plus an empty,
        // focused text row.
        if (fileEntity != null && FileUtils.exists(fileEntity.path)) {
            return createFileEntities(CollectionUtil.asList(fileEntity));
        } else {
            return createTextList("");
        }
    }

    /**
     * 创建附件列表
     *
     * @param list 原list列表
     */
    public static List<DataEntity> createFileEntities(List<FileEntity> list) {
        // Each attachment builds its own row in the order given. The list must not be null.
        List<DataEntity> entities = createTitleList();
        for (FileEntity fileEntity : list) {
            entities.add(fileEntity.build());
        }
        // Adds a focused empty text row after the attachments, so focus lands below them.
        addTextEntity(entities, null);
        return entities;
    }

    /**
     * 创建图像列表
     */
    public static List<DataEntity> createImageList(ImageEntity entity) {
        if (entity != null && FileUtils.exists(entity.path)) {
            return createImageEntities(CollectionUtil.asList(entity));
        } else {
            return createTextList("");
        }
    }

    /**
     * 创建图像素材
     *
     * @param imageEntity 图像素材
     */
    public static List<DataEntity> createImageEntities(List<ImageEntity> imageEntity) {
        List<DataEntity> entities = createTitleList();
        for (ImageEntity entity : imageEntity) {
            entities.add(entity.build());
        }
        addTextEntity(entities, null);
        return entities;
    }

    /**
     * 创建图像文件路径列表
     */
    public static List<DataEntity> createImagePathList(List<String> imagePaths) {
        // Unlike createImageList, this does not check that the paths exist. It builds a plain
        // IMAGE row from each path.
        List<DataEntity> entities = createTitleList();
        for (String path : imagePaths) {
            DataEntity entity = new DataEntity(EntityType.IMAGE);
            entity.setMediaPath(path);
            entities.add(entity);
        }
        addTextEntity(entities, null);
        return entities;
    }

    /**
     * 创建文本内容列表
     */
    public static List<DataEntity> createTextList(String text) {
        List<DataEntity> entities = createTitleList();
        addTextEntity(entities, text);
        return entities;
    }

    /**
     * Follows the same pattern for videos: title, one built row per VideoEntity, then a focused
     * empty text row. No file check is done.
     */
    public static List<DataEntity> createVideoEntities(List<VideoEntity> videoEntity) {
        List<DataEntity> entities = createTitleList();
        for (VideoEntity entity : videoEntity) {
            entities.add(entity.build());
        }
        addTextEntity(entities, null);
        return entities;
    }
}
