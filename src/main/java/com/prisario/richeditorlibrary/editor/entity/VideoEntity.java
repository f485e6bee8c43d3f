/*
 * Marks a video attachment as a Parcelable file entity and turns it into a VIDEO DataEntity.
 * Storing and parcelling the fields is left to FileEntity, so this class only supplies the entity
 * type and its own creator.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;

import com.prisario.richeditorlibrary.editor.EntityType;

/**
 * Parcelable video attachment with path, title and size. It converts to and from a VIDEO DataEntity.
 */
public class VideoEntity extends FileEntity {

    /**
     * Rebuilds a VideoEntity through the protected Parcel constructor, so fields are read in
     * whatever order FileEntity writes them.
     */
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

    public VideoEntity(String path, String title, long size) {
        super(path, title, size);
    }

    public VideoEntity(DataEntity dataEntity) {
        super(dataEntity);
    }

    protected VideoEntity(Parcel in) {
        super(in);
    }

    @Override
    public DataEntity build() {
        // The type is fixed here as VIDEO, and copyTo then fills in the inherited fields.
        DataEntity dataEntity = new DataEntity(EntityType.VIDEO);
        copyTo(dataEntity);
        return dataEntity;
    }
}
