/*
 * Pairs a path string with an integer resource id, and bases identity on the path alone.
 */
package com.prisario.oldnotes.entity;

import app.util2.StringUtils;

public class MaterialEntity {
    private String path;
    private int resId;

    public MaterialEntity() {
    }

    public MaterialEntity(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getResId() {
        return resId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Two entities are equal when StringUtils.isEqual accepts their paths; resId is ignored, so
     * the same path with different resource ids still counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        MaterialEntity entity = (MaterialEntity) o;
        return StringUtils.isEqual(path, entity.path);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
