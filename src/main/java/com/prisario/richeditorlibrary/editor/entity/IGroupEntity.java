package com.prisario.richeditorlibrary.editor.entity;

import java.util.List;

/**
 * An entity that may hold children: a run of images or of videos shown as one row.
 */
public interface IGroupEntity {

    void addChild(DataEntity entity);

    void addChildAll(List<DataEntity> entities);

    void addChildAll(int index, List<DataEntity> entities);

    List<DataEntity> getChildList();

    int getChildSize();

    boolean isEmptyGroup();

    boolean isGroup();

    void removeChild(int index);
}
