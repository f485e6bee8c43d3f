/*
 * Extends DataEntity with a child list, so one entity can hold other entities. It implements the
 * group operations that DataEntity leaves empty. The list is created once and never replaced, and
 * getChildList returns that same list, so changes made through it change the group.
 */
package com.prisario.richeditorlibrary.editor.entity;

import com.prisario.richeditorlibrary.editor.EntityType;

import java.util.ArrayList;
import java.util.List;

public class GroupEntity extends DataEntity {

    private final List<DataEntity> mChildList = new ArrayList<>();

    /**
     * Goes through DataEntity's no-argument constructor, so the group's type starts as TEXT.
     */
    public GroupEntity() {

    }

    public GroupEntity(EntityType entityType) {
        super(entityType);
    }

    public GroupEntity(int type) {
        super(type);
    }

    @Override
    public void addChild(DataEntity entity) {
        mChildList.add(entity);
    }

    @Override
    public void addChildAll(List<DataEntity> entities) {
        mChildList.addAll(entities);
    }

    @Override
    public List<DataEntity> getChildList() {
        return mChildList;
    }

    @Override
    public int getChildSize() {
        return mChildList.size();
    }

    @Override
    public boolean isEmptyGroup() {
        return mChildList.isEmpty();
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public void removeChild(int index) {
        // An index outside 0 to size minus 1 is ignored silently instead of throwing.
        if (index >= 0 && index < mChildList.size())
            mChildList.remove(index);
    }

    @Override
    public void addChildAll(int index, List<DataEntity> entities) {
        // No bounds check here: ArrayList.addAll throws IndexOutOfBoundsException for an index
        // below 0 or above the size.
        mChildList.addAll(index, entities);
    }
}
