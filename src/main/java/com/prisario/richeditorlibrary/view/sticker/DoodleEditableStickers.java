/*
 * Holds a list of stickers together with a recorded view height and width, and carries them across
 * a Parcel. Each sticker is written as its class name followed by its own fields. On reading, the
 * name picks the creator: DrawableSticker directly, and any other class through its public static
 * CREATOR field found by reflection. The two sizes come after all stickers, so every sticker must
 * read back exactly what it wrote.
 */
package com.prisario.richeditorlibrary.view.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DoodleEditableStickers implements Parcelable {
    private List<Sticker> stickers;
    //view高度
    private int historyViewHeight = 0;
    //view 宽度
    private int historyViewWidth = 0;


    public DoodleEditableStickers() {
        this.stickers = new ArrayList<>();
        this.historyViewHeight = 0;
        this.historyViewWidth = 0;
    }

    public int getHistoryViewHeight() {
        return historyViewHeight;
    }

    public int getHistoryViewWidth() {
        return historyViewWidth;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    // 复制
    public DoodleEditableStickers(List<Sticker> stickers, int historyViewHeight, int historyViewWidth) {
        // The list is copied, so later adds or removals do not touch the caller's list, but the
        // sticker objects themselves are shared.
        this.stickers = new ArrayList<>(stickers);
        this.historyViewHeight = historyViewHeight;
        this.historyViewWidth = historyViewWidth;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StickerRetainedCollection{");
        sb.append("stickersCount=");
        sb.append(this.stickers != null ? this.stickers.size() : 0);
        if (this.stickers != null && !this.stickers.isEmpty()) {
            sb.append(", stickers=[");
            for (int i = 0; i < this.stickers.size(); i++) {
                if (i > 0) sb.append(", ");
                // Each sticker appears as its simple class name, '@' and its hash code in hex,
                // which Sticker derives from its id.
                sb.append(this.stickers.get(i).getClass().getSimpleName()).append("@").append(Integer.toHexString(this.stickers.get(i).hashCode()));
            }
            sb.append("]");
        }
        sb.append(", historyStickerViewHeight=").append(this.historyViewHeight);
        sb.append(", historyStickerViewWith=").append(this.historyViewWidth);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a count of 0, and the reader then builds an empty list.
        int count = this.stickers != null ? this.stickers.size() : 0;
        dest.writeInt(count);

        if (count > 0) {
            for (Sticker sticker : this.stickers) {
                // Ghi tên class để biết loại sticker
                dest.writeString(sticker.getClass().getName());
                // Quan trọng: Gọi sticker.writeToParcel() thay vì dest.writeParcelable()
                sticker.writeToParcel(dest, flags);
            }
        }

        dest.writeInt(this.historyViewHeight);
        dest.writeInt(this.historyViewWidth);
    }

    public DoodleEditableStickers(Parcel in) {
        this.stickers = new ArrayList<>();
        int count = in.readInt();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                try {
                    // A null name reads nothing further and adds nothing for that slot.
                    String clsName = in.readString();
                    if (DrawableSticker.class.getName().equals(clsName)) {
                        Sticker s = DrawableSticker.CREATOR.createFromParcel(in);
                        this.stickers.add(s);
                    } else if (clsName != null) {
                        Parcelable.Creator<?> creator = (Parcelable.Creator<?>) Class.forName(clsName, true,
                                DoodleEditableStickers.class.getClassLoader()).getField("CREATOR").get(null);
                        this.stickers.add((Sticker) creator.createFromParcel(in));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Read after the stickers, matching the order writeToParcel used.
        this.historyViewHeight = in.readInt();
        this.historyViewWidth = in.readInt();
    }

    public static final Creator<DoodleEditableStickers> CREATOR = new Creator<DoodleEditableStickers>() {
        @Override
        public DoodleEditableStickers createFromParcel(Parcel in) {
            return new DoodleEditableStickers(in);
        }

        @Override
        public DoodleEditableStickers[] newArray(int size) {
            return new DoodleEditableStickers[size];
        }
    };
}
