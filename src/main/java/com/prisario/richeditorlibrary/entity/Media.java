/*
 * Mutable record for one picture or video entry, holding position, media type, folder id and name,
 * a data string, size, duration and date, all set through setters. Identity rests only on data:
 * equals and hashCode both use it, so two Media with the same data but different other fields
 * count as equal in sets and maps. It is Parcelable, writing all eight fields and reading them
 * back in the same order through the protected Parcel constructor that CREATOR calls.
 */
package com.prisario.richeditorlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Media implements Parcelable {
    /**
     * These are the values meant for mediaType. A Media built with the no-arg constructor keeps 0,
     * which is neither of them.
     */
    public static final int MEDIA_TYPE_PICTURE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private int position;
    private int mediaType;
    private long folderId;
    private String folderName;
    private String data;
    private long size;
    private int duration;
    private long date;

    public Media() {
    }

    public Media(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass rather than instanceof means a subclass instance never equals a
        // plain Media, even when data matches.
        if (o == null || getClass() != o.getClass()) return false;
        Media media = (Media) o;
        // Objects.equals makes two null data values equal.
        return Objects.equals(data, media.data);
    }

    public String getData() {
        return data;
    }

    public long getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getPosition() {
        return position;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int hashCode() {
        // Only data is hashed, which keeps this consistent with equals. Changing data while the
        // object is stored in a HashSet, or used as a HashMap key, leaves it in the wrong bucket.
        return Objects.hash(data);
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // position is left out of this string, although it is parcelled.
        return "Media{" +
                "mediaType=" + mediaType +
                ", folderId=" + folderId +
                ", folder='" + folderName + '\'' +
                ", data='" + data + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                ", date=" + date +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field: int, int, long, String,
        // String, long, int, long.
        dest.writeInt(this.position);
        dest.writeInt(this.mediaType);
        dest.writeLong(this.folderId);
        dest.writeString(this.folderName);
        dest.writeString(this.data);
        dest.writeLong(this.size);
        dest.writeInt(this.duration);
        dest.writeLong(this.date);
    }

    /**
     * Reads fields in the order writeToParcel wrote them, and any mismatch would misread every
     * later field.
     */
    protected Media(Parcel in) {
        this.position = in.readInt();
        this.mediaType = in.readInt();
        this.folderId = in.readLong();
        this.folderName = in.readString();
        this.data = in.readString();
        this.size = in.readLong();
        this.duration = in.readInt();
        this.date = in.readLong();
    }

    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
