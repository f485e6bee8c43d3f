/*
 * Describes an image block as a mutable Parcelable with public fields: the image path, a
 * timestamp, and the paths for the pen layer, the doodle background, the sticker image and the
 * editable-stickers file. build or copyTo converts it to a DataEntity, and the DataEntity
 * constructor converts back. This maps penPath, doodleBg and doodleImage onto the entity's
 * doodlePath, doodleBackground and doodleSticker. copy and clear let one instance serve as a
 * reusable working copy. equals and hashCode go by path only, so two images with one path but
 * different timestamps are equal here, although isSame on their DataEntity forms tells them apart.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.richeditorlibrary.editor.EntityType;

import app.event.ViewImageExporter;

import app.util2.StringUtils;

public class ImageEntity implements Parcelable {

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
    public String path, penPath, doodleBg, doodleImage;
    public long timestamp;
    public String doodleEditableStickersFilePath;
    /**
     * Not parcelled, not copied by copy, not reset by clear and not carried into a DataEntity; in
     * this class only toString reads it.
     */
    public boolean doodleEditableStickersHadChanged = false;

    public ImageEntity() {

    }

    public ImageEntity(String path) {
        this.path = path;
    }

    /**
     * The timestamp stays 0 with this constructor.
     */
    public ImageEntity(String path, String penPath, String doodleBg, String doodleImage) {
        this.path = path;
        this.penPath = penPath;
        this.doodleBg = doodleBg;
        this.doodleImage = doodleImage;
    }

    /**
     * The entity's mediaTimestamp is read into timestamp. copyTo writes it
     * back as mediaTimestamp, which isSame compares for images.
     */
    public ImageEntity(DataEntity dataEntity) {
        path = dataEntity.getMediaPath();
        timestamp = dataEntity.getMediaTimestamp();
        penPath = dataEntity.getDoodlePath();
        doodleBg = dataEntity.getDoodleBackground();
        doodleImage = dataEntity.getDoodleSticker();
        doodleEditableStickersFilePath = dataEntity.getDoodleEditableStickersFilePath();
    }

    /**
     * Reads in writeToParcel's order: the four paths, then the timestamp, then the stickers file
     * path.
     */
    protected ImageEntity(Parcel in) {
        path = in.readString();
        penPath = in.readString();
        doodleBg = in.readString();
        doodleImage = in.readString();
        timestamp = in.readLong();
        doodleEditableStickersFilePath = in.readString();
    }

    public DataEntity build() {
        DataEntity dataEntity = new DataEntity(EntityType.IMAGE);
        copyTo(dataEntity);
        return dataEntity;
    }

    /**
     * Empties the instance so it can be refilled; timestamp goes back to 0.
     */
    public void clear() {
        path = null;
        penPath = null;
        doodleBg = null;
        doodleImage = null;
        doodleEditableStickersFilePath = null;
        timestamp = 0L;
    }

    /**
     * Builds a fresh instance and fills it through copy(ImageEntity), so both copy paths share one
     * field list.
     */
    public ImageEntity copy() {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.copy(this);
        return imageEntity;
    }

    /**
     * Overwrites this instance field by field from the argument and returns this for chaining. The
     * argument must not be null.
     */
    public ImageEntity copy(ImageEntity imageEntity) {
        this.path = imageEntity.path;
        this.penPath = imageEntity.penPath;
        this.doodleBg = imageEntity.doodleBg;
        this.doodleImage = imageEntity.doodleImage;
        this.timestamp = imageEntity.timestamp;
        this.doodleEditableStickersFilePath = imageEntity.doodleEditableStickersFilePath;
        return this;
    }

    /**
     * Sets only the image and doodle fields; the entity's type, text and other media fields are
     * left untouched.
     */
    public void copyTo(DataEntity dataEntity) {
        dataEntity.setMediaPath(path);
        dataEntity.setMediaTimestamp(timestamp);
        dataEntity.setDoodlePath(penPath);
        dataEntity.setDoodleBackground(doodleBg);
        dataEntity.setDoodleSticker(doodleImage);
        dataEntity.setDoodleEditableStickersFilePath(doodleEditableStickersFilePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageEntity that = (ImageEntity) o;
        return StringUtils.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    /**
     * Decided by the file name in path, as in DataEntity.isDoodle.
     */
    public boolean isDoodle() {
        return ViewImageExporter.isDoodleFileName(path);
    }

    @Override
    public String toString() {
        return "ImageEntity{" +
                "path='" + path + '\'' +
                ", penPath='" + penPath + '\'' +
                ", doodleBg='" + doodleBg + '\'' +
                ", doodleImage='" + doodleImage + '\'' +
                ", timestamp=" + timestamp +
                ", doodleEditableStickersFilePath='" + doodleEditableStickersFilePath + '\'' +
                ", doodleEditableStickersHadChanged=" + doodleEditableStickersHadChanged +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the Parcel constructor's order; a new field goes at the same position in both.
        dest.writeString(path);
        dest.writeString(penPath);
        dest.writeString(doodleBg);
        dest.writeString(doodleImage);
        dest.writeLong(timestamp);
        dest.writeString(doodleEditableStickersFilePath);
    }
}
