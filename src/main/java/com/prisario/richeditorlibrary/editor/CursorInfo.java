/*
 * Holds an immutable cursor position paired with a where value, and lets the pair be passed
 * through Android Parcels.
 */
package com.prisario.richeditorlibrary.editor;

import android.os.Parcel;
import android.os.Parcelable;

public class CursorInfo implements Parcelable {
    private final int position;
    private final int where;

    public CursorInfo(int position, int where) {
        this.position = position;
        this.where = where;
    }

    public int getPosition() {
        return position;
    }

    public int getWhere() {
        return where;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CursorInfo{" +
                "position=" + position +
                ", where=" + where +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written position first, then where, and the Parcel constructor reads them
        // back in that same order, so the two methods must change together.
        dest.writeInt(this.position);
        dest.writeInt(this.where);
    }

    protected CursorInfo(Parcel in) {
        this.position = in.readInt();
        this.where = in.readInt();
    }

    /**
     * Android looks up this CREATOR field to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<CursorInfo> CREATOR = new Creator<CursorInfo>() {
        @Override
        public CursorInfo createFromParcel(Parcel source) {
            return new CursorInfo(source);
        }

        @Override
        public CursorInfo[] newArray(int size) {
            return new CursorInfo[size];
        }
    };
}
