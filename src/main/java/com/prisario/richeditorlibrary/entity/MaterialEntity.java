/*
 * Pairs a resource id with a file path for one material item, with equality and hashing keyed on
 * the path so collections treat two items with the same path as duplicates.
 */
package com.prisario.richeditorlibrary.entity;

import app.util2.StringUtils;

public class MaterialEntity {
    private int resId;
    private String path;

    public MaterialEntity() {
    }

    public MaterialEntity(String path) {
        this.path = path;
    }

    /**
     * Equality compares path alone through StringUtils.isEqual; resId is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        MaterialEntity imageInfo = (MaterialEntity) o;
        return StringUtils.isEqual(path, imageInfo.path);
    }

    @Override
    public int hashCode() {
        // Hashes path alone, matching equals, so two instances with different resId but the same
        // path fall in the same bucket; a null path gives 0.
        return path == null ? 0 : path.hashCode();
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
}
