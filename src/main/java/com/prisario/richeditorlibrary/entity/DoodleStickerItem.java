/*
 * One sticker entry with an int type, a url string and an isLocalItem flag, set through setters
 * and carried in Parcels. writeToParcel and CREATOR use the same order: type, then url, then the
 * flag as a 1 or 0 byte. DoodleStickerGroup serializes its item list through this CREATOR.
 */
package com.prisario.richeditorlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DoodleStickerItem implements Parcelable {
    private int type;
    private String url;
    private boolean isLocalItem;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLocalItem() {
        return isLocalItem;
    }

    public void setLocalItem(boolean localItem) {
        isLocalItem = localItem;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "DoodleStickerItem{" +
                "type=" + type +
                ", url='" + url + '\'' +
                ", isLocalItem=" + isLocalItem +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.url);
        // The flag is written as a single byte, and reading treats any nonzero byte as true.
        dest.writeByte(this.isLocalItem ? (byte) 1 : (byte) 0);
    }

    public static final Creator<DoodleStickerItem> CREATOR = new Creator<DoodleStickerItem>() {
        @Override
        public DoodleStickerItem createFromParcel(Parcel source) {
            // Built with the implicit no-arg constructor and filled field by field in the order
            // the fields were written.
            DoodleStickerItem stickerItem = new DoodleStickerItem();
            stickerItem.type = source.readInt();
            stickerItem.url = source.readString();
            stickerItem.isLocalItem = source.readByte() != 0;
            return stickerItem;
        }

        @Override
        public DoodleStickerItem[] newArray(int size) {
            return new DoodleStickerItem[size];
        }
    };
}
