package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.richeditorlibrary.editor.EntityType;

import app.util2.StringUtils;

/**
 * Parcelable video attachment with path, title and size. It converts to and from a VIDEO DataEntity.
 */
public class VideoEntity implements Parcelable {

    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            return new VideoEntity(in);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    public String path, title;
    public long size;

    public VideoEntity(String path, String title, long size) {
        this.path = path;
        this.title = title;
        this.size = size;
    }

    public VideoEntity(DataEntity dataEntity) {
        path = dataEntity.getMediaPath();
        title = dataEntity.getMediaTitle();
        size = dataEntity.getMediaSize();
    }

    /**
     * Read order must match writeToParcel: path, title, size.
     */
    protected VideoEntity(Parcel in) {
        path = in.readString();
        title = in.readString();
        size = in.readLong();
    }

    public DataEntity build() {
        DataEntity dataEntity = new DataEntity(EntityType.VIDEO);
        copyTo(dataEntity);
        return dataEntity;
    }

    /**
     * Overwrites only mediaPath, mediaTitle and mediaSize. The entity's type and other fields are
     * left unchanged.
     */
    public void copyTo(DataEntity dataEntity) {
        dataEntity.setMediaPath(path);
        dataEntity.setMediaTitle(title);
        dataEntity.setMediaSize(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality and hashCode use path only, so entries with the same path but a different title or
     * size count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoEntity that = (VideoEntity) o;
        return StringUtils.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        dest.writeLong(size);
    }
}
