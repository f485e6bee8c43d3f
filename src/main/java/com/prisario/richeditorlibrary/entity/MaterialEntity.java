package com.prisario.richeditorlibrary.entity;

import com.lb.library.l0;

public class MaterialEntity {
    private int resId;
    private String path;

    public MaterialEntity() {
    }

    public MaterialEntity(String path) {
        this.path = path;
    }

    /**
     * Equality compares path alone through l0.b; resId is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        MaterialEntity imageInfo = (MaterialEntity) o;
        return l0.b(path, imageInfo.path);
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
