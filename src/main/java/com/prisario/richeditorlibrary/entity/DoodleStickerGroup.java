/*
 * Mutable group of doodle stickers with a type (TYPE_IMAGE or TYPE_PATTERN), thumb and name
 * strings, an isLocal flag and an owned list of DoodleStickerItem. Callers fill it through the
 * setters and by adding to the list returned by getItems. It is Parcelable: the scalar fields are
 * written first and the items last as a typed list, so each item goes through DoodleStickerItem's
 * own writeToParcel and CREATOR.
 */
package com.prisario.richeditorlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class DoodleStickerGroup implements Parcelable {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_PATTERN = 1;

    /**
     * This IntDef has source retention, so lint can flag setType calls that pass anything other
     * than the two constants, but it has no runtime effect.
     */
    @IntDef({TYPE_IMAGE, TYPE_PATTERN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    private int type;
    private String thumb;
    private String name;
    private boolean isLocal = false;
    /**
     * The list is final and created eagerly, so getItems never returns null, and an empty group
     * parcels as an empty list.
     */
    private final List<DoodleStickerItem> items = new ArrayList<>();

    /**
     * Returns the internal list itself, so changes made through it alter this group.
     */
    public List<DoodleStickerItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DoodleStickerGroup{" +
                "type=" + type +
                ", thumb='" + thumb + '\'' +
                ", name='" + name + '\'' +
                ", isLocal=" + isLocal +
                ", items=" + items +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.thumb);
        dest.writeString(this.name);
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        // The items are written last, and createFromParcel reads the fields in this same order,
        // ending with readTypedList.
        dest.writeTypedList(this.items);
    }

    public static final Creator<DoodleStickerGroup> CREATOR = new Creator<DoodleStickerGroup>() {
        @Override
        public DoodleStickerGroup createFromParcel(Parcel source) {
            // Built with the implicit no-arg constructor, with its private fields assigned
            // directly because only the setters are public.
            DoodleStickerGroup doodleStickerGroup = new DoodleStickerGroup();
            doodleStickerGroup.type = source.readInt();
            doodleStickerGroup.thumb = source.readString();
            doodleStickerGroup.name = source.readString();
            doodleStickerGroup.isLocal = source.readByte() != 0;
            // Fills the existing final list in place rather than replacing it.
            source.readTypedList(doodleStickerGroup.items, DoodleStickerItem.CREATOR);
            return doodleStickerGroup;
        }

        @Override
        public DoodleStickerGroup[] newArray(int size) {
            return new DoodleStickerGroup[size];
        }
    };
}
