/*
 * Carries a file attachment's path, title and size as a Parcelable, and converts to and from the
 * DataEntity form the editor uses. The DataEntity constructor reads the three media fields, build
 * makes a new FILE-typed entity, and copyTo writes the fields into an existing one. Identity rests
 * on path alone, because equals and hashCode ignore title and size.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.richeditorlibrary.editor.EntityType;

import app.util2.StringUtils;

public class FileEntity implements Parcelable {

    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel in) {
            return new FileEntity(in);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };

    public String path, title;
    public long size;

    public FileEntity(String path, String title, long size) {
        this.path = path;
        this.title = title;
        this.size = size;
    }

    /**
     * Only media path, title and size are read; every other entity field is left behind.
     */
    public FileEntity(DataEntity dataEntity) {
        path = dataEntity.getMediaPath();
        title = dataEntity.getMediaTitle();
        size = dataEntity.getMediaSize();
    }

    protected FileEntity(Parcel in) {
        path = in.readString();
        title = in.readString();
        size = in.readLong();
    }

    /**
     * The result has type FILE and only the three media fields set; text, span and the rest keep
     * their defaults.
     */
    public DataEntity build() {
        DataEntity dataEntity = new DataEntity(EntityType.FILE);
        copyTo(dataEntity);
        return dataEntity;
    }

    public void copyTo(DataEntity dataEntity) {
        dataEntity.setMediaPath(path);
        dataEntity.setMediaTitle(title);
        dataEntity.setMediaSize(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass is never equal to a
        // FileEntity.
        if (o == null || getClass() != o.getClass()) return false;
        FileEntity that = (FileEntity) o;
        return StringUtils.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        // Hashes path only, in step with equals; a null path hashes to 0.
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the order the Parcel constructor reads: path, title, size.
        dest.writeString(path);
        dest.writeString(title);
        dest.writeLong(size);
    }
}
