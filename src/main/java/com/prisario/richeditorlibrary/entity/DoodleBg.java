/*
 * Immutable value holding a background's resource name, an int thumb, a preset flag and an isLand
 * flag. Its four constructors set any flag they omit to false. It implements Parcelable, so
 * instances are written into a Parcel by writeToParcel and rebuilt by CREATOR, and those two must
 * keep the same field order.
 */
package com.prisario.richeditorlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DoodleBg implements Parcelable {
    private final String resName;
    private final int thumb;
    private final boolean preset;
    private final boolean isLand;

    /**
     * The url argument is stored as resName, and both preset and isLand become false.
     */
    public DoodleBg(String url, int thumb) {
        this.resName = url;
        this.thumb = thumb;
        this.preset = false;
        this.isLand = false;
    }

    public DoodleBg(boolean isLand, String resName, int thumb, boolean preset) {
        this.resName = resName;
        this.thumb = thumb;
        this.preset = preset;
        this.isLand = isLand;
    }

    public DoodleBg(String resName, int thumb, boolean preset) {
        this.resName = resName;
        this.thumb = thumb;
        this.preset = preset;
        this.isLand = false;
    }

    public DoodleBg(boolean isLand, String resName, int thumb) {
        this.resName = resName;
        this.thumb = thumb;
        this.preset = false;
        this.isLand = isLand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getIsLand() {
        return isLand;
    }

    public String getResName() {
        return resName;
    }

    public int getThumb() {
        return thumb;
    }

    public boolean isPreset() {
        return preset;
    }

    @Override
    public String toString() {
        return "DoodleBg{" +
                "resName='" + resName + '\'' +
                ", thumb=" + thumb +
                ", preset=" + preset +
                ", isLand=" + isLand +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is resName, thumb, preset, isLand, and createFromParcel reads in exactly this
        // order, so adding or reordering a field means changing both sides. Each boolean goes out
        // as one byte, 1 or 0.
        dest.writeString(this.resName);
        dest.writeInt(this.thumb);
        dest.writeByte(this.preset ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLand ? (byte) 1 : (byte) 0);
    }

    public static final Creator<DoodleBg> CREATOR = new Creator<DoodleBg>() {
        @Override
        public DoodleBg createFromParcel(Parcel source) {
            String url = source.readString();
            int thumb = source.readInt();
            // Any nonzero byte reads as true, which matches the 1 or 0 written above.
            boolean preset = source.readByte() != 0;
            boolean isLand = source.readByte() != 0;
            // The four-argument constructor takes isLand first, so the values are passed in a
            // different order from the one they were read in.
            return new DoodleBg(isLand, url, thumb, preset);
        }

        @Override
        public DoodleBg[] newArray(int size) {
            return new DoodleBg[size];
        }
    };
}
