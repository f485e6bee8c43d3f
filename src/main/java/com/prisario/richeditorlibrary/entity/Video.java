/*
 * Holds one entry of the video player's playlist and passes it between components as a Parcelable.
 * The argument constructor sets path, title, width and height, and duration stays 0 until
 * setDuration is called. The empty constructor leaves path null, which isValid treats as no file.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.prisario.richeditorlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

import android.text.TextUtils;

/**
 * One entry of the video player's playlist. Duration (ms) and size are filled in once the player
 * has prepared the file.
 */
public class Video implements Parcelable {
    private String path;
    private String title;
    private int width;
    private int height;
    private int duration;

    public Video() {
    }

    public Video(String path, String title, int width, int height) {
        this.path = path;
        this.title = title;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads in exactly the order writeToParcel writes: path, title, width, height, duration.
     * Changing one side alone shifts every later value.
     */
    protected Video(Parcel in) {
        path = in.readString();
        title = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readInt();
    }

    /** False for the player's placeholder, which has no file. */
    public boolean isValid() {
        // A null path and a zero-length path both count as no file.
        return !TextUtils.isEmpty(path);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(duration);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
