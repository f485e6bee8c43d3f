/*
 * Builds the starting entity lists for a new note. Every list begins with a `TEXT_TITLE` entity,
 * then holds the content. All lists except the check list end with a focused `TEXT` entity whose
 * cursor is at the end of its text. The check list instead ends with a focused `TEXT_CHECK`
 * entity. The single-file and single-image creators fall back to the plain text list when the
 * input is null or its path does not exist.
 */
package com.prisario.richeditorlibrary.editor;

import app.util.CollectionUtils;
import app.util2.FileUtils;
import app.util2.StringUtils;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.FileEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

public class DataEntityFactory {
    /**
     * Sets focus and puts the cursor at the length of the text as `StringUtils` reports it, so
     * editing resumes after any given text.
     */
    public static void addTextEntity(List<DataEntity> itemList, String text) {
        DataEntity entity = new DataEntity(EntityType.TEXT);
        entity.setText(text);
        entity.setHasFocus(true);
        entity.setCursor(StringUtils.length(text));
        itemList.add(entity);
    }

    private static List<DataEntity> newTitleList() {
        List<DataEntity> itemList = new ArrayList<>();
        itemList.add(new DataEntity(EntityType.TEXT_TITLE));
        return itemList;
    }

    /**
     * Passes null, while the fallbacks in `createFileList` and `createImageList` pass "". Both
     * give a title followed by one focused text entity.
     */
    public static List<DataEntity> createEmptyTextList() {
        return createTextListWith(null);
    }

    public static List<DataEntity> createCheckList() {
        List<DataEntity> itemList = newTitleList();
        DataEntity entity = new DataEntity(EntityType.TEXT_CHECK);
        entity.setHasFocus(true);
        itemList.add(entity);
        return itemList;
    }

    public static List<DataEntity> createFileList(FileEntity file) {
        // A null file or a path that does not exist on disk yields a title plus an empty text
        // entity instead of a file entity.
        if (file == null || !FileUtils.exists(file.path)) {
            return createTextListWith("");
        }
        return buildFileEntities(CollectionUtils.asList(file));
    }

    public static List<DataEntity> buildFileEntities(List<FileEntity> files) {
        List<DataEntity> itemList = newTitleList();
        // Each `FileEntity` turns itself into a `DataEntity` through `build()`, in input order. An
        // empty list yields just the title and the trailing text entity.
        for (FileEntity file : files) {
            itemList.add(file.build());
        }
        addTextEntity(itemList, null);
        return itemList;
    }

    public static List<DataEntity> createImageList(ImageEntity imageEntity) {
        if (imageEntity == null || !FileUtils.exists(imageEntity.path)) {
            return createTextListWith("");
        }
        return buildImageEntities(CollectionUtils.asList(imageEntity));
    }

    public static List<DataEntity> buildImageEntities(List<ImageEntity> entityList) {
        List<DataEntity> itemList = newTitleList();
        for (ImageEntity entity : entityList) {
            itemList.add(entity.build());
        }
        addTextEntity(itemList, null);
        return itemList;
    }

    /**
     * Only the media path is set here, and the paths are not checked for existence, unlike
     * `createImageList`.
     */
    public static List<DataEntity> createImagePathList(List<String> pictures) {
        List<DataEntity> itemList = newTitleList();
        for (String picture : pictures) {
            DataEntity image = new DataEntity(EntityType.IMAGE);
            image.setMediaPath(picture);
            itemList.add(image);
        }
        addTextEntity(itemList, null);
        return itemList;
    }

    public static List<DataEntity> createTextListWith(String text) {
        List<DataEntity> itemList = newTitleList();
        addTextEntity(itemList, text);
        return itemList;
    }

    public static List<DataEntity> buildVideoEntities(List<VideoEntity> entityList) {
        List<DataEntity> itemList = newTitleList();
        for (VideoEntity entity : entityList) {
            itemList.add(entity.build());
        }
        addTextEntity(itemList, null);
        return itemList;
    }
}
