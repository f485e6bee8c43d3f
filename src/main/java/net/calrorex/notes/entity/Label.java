/*
 * Parcelable label that is both a user label and a built-in note filter. Built-in filters are
 * static instances whose id equals their type code, while other labels default to TYPE_LABELS.
 * Equality and hashing use only the id, and the parcel writes and reads every field in one fixed
 * order.
 */
package net.calrorex.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Label implements Parcelable, ITrash {

    /**
     * Type codes. The built-in filters use negative values, except TYPE_REMINDER_EXPIRED, which is
     * 9; new labels start as TYPE_LABELS.
     */
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_ALL = -1;
    public static final int TYPE_PIN = -2;
    public static final int TYPE_REMINDER = -3;
    public static final int TYPE_FAVORITE = -4;
    public static final int TYPE_ARCHIVE = -5;
    public static final int TYPE_REMINDER_EXPIRED = 9;
    public static final int TYPE_LABELS = 1;
    public static final int TYPE_TRASH = -101;
    public static final int TYPE_PRIVACY = -102;
    public static final int TYPE_SEARCH = -103;

    private long id;
    private String title;
    private long createdDate;
    private long modifiedDate;
    private long lockDate;
    private long trashDate;
    private String widgetIds;
    private int coverId;
    private String coverPath;
    private int sort;
    private int type = TYPE_LABELS;
    /**
     * Carried through parcels and not set by the constructors, so it must be filled in with
     * setCount.
     */
    private int count;

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two labels with the same id are equal even if their titles or types differ, so sets and
     * lists treat them as one label.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Label label = (Label) o;
        return id == label.id;
    }

    public int getCount() {
        return count;
    }

    public int getCoverId() {
        return coverId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getId() {
        return id;
    }

    public long getLockDate() {
        return lockDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public long getTrashDate() {
        return trashDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWidgetIds() {
        return widgetIds;
    }

    public int hashCode() {
        // Hashes the id alone, to stay consistent with equals.
        return Objects.hash(id);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrashDate(long trashDate) {
        this.trashDate = trashDate;
    }

    public void setWidgetIds(String widgetIds) {
        this.widgetIds = widgetIds;
    }

    public String toString() {
        return "Label{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", createdDate=" + createdDate +
                ", modifiedDate=" + modifiedDate +
                ", lockDate=" + lockDate +
                ", trashDate=" + trashDate +
                ", widgetIds='" + widgetIds + '\'' +
                ", coverId=" + coverId +
                ", coverPath='" + coverPath + '\'' +
                ", sort=" + sort +
                '}';
    }

    /**
     * The field order here must match the Label(Parcel) constructor exactly, since a parcel is
     * read in sequence; adding a field means adding it at the same position in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeLong(createdDate);
        dest.writeLong(modifiedDate);
        dest.writeLong(lockDate);
        dest.writeLong(trashDate);
        dest.writeString(widgetIds);
        dest.writeInt(coverId);
        dest.writeString(coverPath);
        dest.writeInt(sort);
        dest.writeInt(type);
        dest.writeInt(count);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them.
     */
    protected Label(Parcel in) {
        id = in.readLong();
        title = in.readString();
        createdDate = in.readLong();
        modifiedDate = in.readLong();
        lockDate = in.readLong();
        trashDate = in.readLong();
        widgetIds = in.readString();
        coverId = in.readInt();
        coverPath = in.readString();
        sort = in.readInt();
        type = in.readInt();
        count = in.readInt();
    }

    public Label() {
    }

    // Built-in labels use their type as id
    public Label(int type) {
        // The id is the negative or small type code, so such a label equals any other label that
        // has the same id.
        this.type = type;
        this.id = type;
    }

    /**
     * Shared instances, one for each built-in filter; they are mutable, so a setter called on one
     * changes it everywhere it is used.
     */
    public static final Label ALL_NOTE = new Label(TYPE_ALL);
    public static final Label PIN_NOTE = new Label(TYPE_PIN);
    public static final Label REMIND_NOTE = new Label(TYPE_REMINDER);
    public static final Label FAVORITE_NOTE = new Label(TYPE_FAVORITE);
    public static final Label ARCHIVE_NOTE = new Label(TYPE_ARCHIVE);
    public static final Label TRASH_NOTE = new Label(TYPE_TRASH);
    public static final Label PRIVACY_NOTE = new Label(TYPE_PRIVACY);
    public static final Label SEARCH_NOTE = new Label(TYPE_SEARCH);
    public static final Label REMINDER_EXPIRED_NOTE = new Label(TYPE_REMINDER_EXPIRED);
}
