package net.calrorex.notes.entity;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Entity of note
 *
 */
public class Note implements Parcelable, ITrash {
    /**
     * invalid note id
     */
    public static final long INVALID_ID = -9223372036854775808L;
    /**
     * id of note
     */
    private long id;
    /**
     * title of note
     */
    private String title;
    /**
     * content of note
     */
    private String data;
    /**
     * data version of note
     */
    private int dataVersion;
    /**
     * time when note created
     */
    private long createdDate;
    /**
     * time when note modified
     */
    private long modifiedDate;
    /**
     * time when note is shown
     */
    private long showDate;
    /**
     * is calendar note
     */
    @Deprecated
    private boolean calendar;
    /**
     * time when note is locked
     */
    private long lockDate;
    /**
     * time when note moved to trash
     */
    private long trashDate;
    /**
     * time when note archived
     */
    private long archiveDate;
    /**
     * time when note pinned
     */
    private long pinDate;
    /**
     * time when note is set as favorite
     */
    private long favoriteDate;
    /**
     * time when note alert
     */
    private long alertDate;
    /**
     * repeat mode
     */
    private int repeatType;
    /**
     * font name
     */
    private String fontName;
    /**
     * note cover id
     */
    private int coverId;
    /**
     * note cover path
     */
    private String coverPath;
    /**
     * note sort
     */
    private int sort;
    /**
     * sync id
     */
    private String syncId;
    /**
     * label id
     */
    private long labelId;
    /**
     * whether the label of the note is locked
     */
    private boolean isLabelLocked;
    /**
     * fontTypeface
     */
    private Typeface typeface;

    /**
     * construct
     */
    public Note() {
    }

    /**
     * copy note
     */
    public Note copy() {
        // Returns a new Note holding this note's values. Fields are assigned by reference, so the
        // copy shares the same String and Typeface objects.
        return new Note().copy(this);
    }

    /**
     * copy note
     */
    public Note copy(Note otherNote) {
        // Overwrites every field of this note, including the typeface, with the values from
        // otherNote, then returns this so calls can be chained. A null otherNote throws
        // NullPointerException.
        this.id = otherNote.id;
        this.title = otherNote.title;
        this.data = otherNote.data;
        this.dataVersion = otherNote.dataVersion;
        this.createdDate = otherNote.createdDate;
        this.modifiedDate = otherNote.modifiedDate;
        this.showDate = otherNote.showDate;
        this.calendar = otherNote.calendar;
        this.lockDate = otherNote.lockDate;
        this.trashDate = otherNote.trashDate;
        this.archiveDate = otherNote.archiveDate;
        this.pinDate = otherNote.pinDate;
        this.favoriteDate = otherNote.favoriteDate;
        this.alertDate = otherNote.alertDate;
        this.repeatType = otherNote.repeatType;
        this.fontName = otherNote.fontName;
        this.coverId = otherNote.coverId;
        this.coverPath = otherNote.coverPath;
        this.sort = otherNote.sort;
        this.syncId = otherNote.syncId;
        this.labelId = otherNote.labelId;
        this.isLabelLocked = otherNote.isLabelLocked;
        this.typeface = otherNote.typeface;
        return this;
    }

    /**
     * describeContents
     */
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * writeToParcel
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match the read order in Note(Parcel) field for field. Any
        // added, removed or reordered field must change both places, or every later value is read
        // from the wrong bytes. The typeface is not written, so a note rebuilt from a parcel has a
        // null typeface.
        parcel.writeLong(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.data);
        parcel.writeInt(this.dataVersion);
        parcel.writeLong(this.createdDate);
        parcel.writeLong(this.modifiedDate);
        parcel.writeLong(this.showDate);
        // The deprecated calendar flag is still written so the parcel layout stays aligned with
        // the reader.
        parcel.writeByte((byte) (this.calendar ? 1 : 0));
        parcel.writeLong(this.lockDate);
        parcel.writeLong(this.trashDate);
        parcel.writeLong(this.archiveDate);
        parcel.writeLong(this.pinDate);
        parcel.writeLong(this.favoriteDate);
        parcel.writeLong(this.alertDate);
        parcel.writeInt(this.repeatType);
        parcel.writeString(this.fontName);
        parcel.writeInt(this.coverId);
        parcel.writeString(this.coverPath);
        parcel.writeInt(this.sort);
        parcel.writeString(this.syncId);
        parcel.writeLong(this.labelId);
        parcel.writeByte((byte) (this.isLabelLocked ? 1 : 0));
    }

    /**
     * read from parcel
     */
    protected Note(Parcel parcel) {
        // Reads fields in exactly the order writeToParcel wrote them. See that method before
        // changing either one.
        this.id = parcel.readLong();
        this.title = parcel.readString();
        this.data = parcel.readString();
        this.dataVersion = parcel.readInt();
        this.createdDate = parcel.readLong();
        this.modifiedDate = parcel.readLong();
        this.showDate = parcel.readLong();
        // Only a byte equal to 1 reads as true, which matches the 1/0 encoding used when writing.
        this.calendar = parcel.readByte() == 1;
        this.lockDate = parcel.readLong();
        this.trashDate = parcel.readLong();
        this.archiveDate = parcel.readLong();
        this.pinDate = parcel.readLong();
        this.favoriteDate = parcel.readLong();
        this.alertDate = parcel.readLong();
        this.repeatType = parcel.readInt();
        this.fontName = parcel.readString();
        this.coverId = parcel.readInt();
        this.coverPath = parcel.readString();
        this.sort = parcel.readInt();
        this.syncId = parcel.readString();
        this.labelId = parcel.readLong();
        this.isLabelLocked = parcel.readByte() == 1;
    }

    /**
     * is calendar note
     *
     * @deprecated
     */
    @Deprecated
    public boolean isCalendar() {
        return calendar;
    }

    /**
     * check if the note is valid
     */
    public boolean isValid() {
        // Only positive ids count as valid. Both 0 and INVALID_ID (Long.MIN_VALUE) give false.
        return id > 0L;
    }

    /**
     * get id
     */
    public long getId() {
        return id;
    }

    /**
     * set id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * get title
     */
    public String getTitle() {
        return title;
    }

    /**
     * set title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * get data
     */
    public String getData() {
        return data;
    }

    /**
     * set data
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * get data version
     */
    public int getDataVersion() {
        return dataVersion;
    }

    /**
     * set data version
     */
    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    /**
     * get created date
     */
    public long getCreatedDate() {
        return createdDate;
    }

    /**
     * set created date
     */
    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * get modified date
     */
    public long getModifiedDate() {
        return modifiedDate;
    }

    /**
     * set modified date
     */
    public void setModifiedDate(long dateDesc) {
        this.modifiedDate = dateDesc;
    }

    /**
     * set calendar flag
     *
     * @deprecated
     */
    @Deprecated
    public void setCalendar(boolean calendar) {
        this.calendar = calendar;
    }

    /**
     * get lock date
     */
    public long getLockDate() {
        return lockDate;
    }

    /**
     * set lock date
     */
    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    /**
     * get trash date
     */
    @Override
    public long getTrashDate() {
        return trashDate;
    }

    /**
     * set trash date
     */
    public void setTrashDate(long trashDate) {
        this.trashDate = trashDate;
    }

    /**
     * get archive date
     */
    public long getArchiveDate() {
        return archiveDate;
    }

    /**
     * set archive date
     */
    public void setArchiveDate(long archiveDate) {
        this.archiveDate = archiveDate;
    }

    /**
     * get pin date
     */
    public long getPinDate() {
        return pinDate;
    }

    /**
     * set pin date
     */
    public void setPinDate(long pinDate) {
        this.pinDate = pinDate;
    }

    /**
     * get favorite date
     */
    public long getFavoriteDate() {
        return favoriteDate;
    }

    /**
     * set favorite date
     */
    public void setFavoriteDate(long collectedDate) {
        this.favoriteDate = collectedDate;
    }

    /**
     * get show date
     */
    public long getShowDate() {
        return showDate;
    }

    /**
     * set show date
     */
    public void setShowDate(long showDate) {
        this.showDate = showDate;
    }

    /**
     * get alert date
     */
    public long getAlertDate() {
        return alertDate;
    }

    /**
     * set alert date
     */
    public void setAlertDate(long alertDate) {
        this.alertDate = alertDate;
    }

    /**
     * get repeat type
     */
    public int getRepeatType() {
        return repeatType;
    }

    /**
     * set repeat type
     */
    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * get font
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * set font
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * get cover id
     */
    public int getCoverId() {
        return coverId;
    }

    /**
     * set cover id
     */
    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    /**
     * get cover path
     */
    public String getCoverPath() {
        return coverPath;
    }

    /**
     * set cover path
     */
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * get sort
     */
    public int getSort() {
        return sort;
    }

    /**
     * set sort
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * get sync id
     */
    public String getSyncId() {
        return syncId;
    }

    /**
     * set sync id
     */
    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    /**
     * get label id
     */
    public long getLabelId() {
        return labelId;
    }

    /**
     * set label id
     */
    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    /**
     * get label lock
     */
    public boolean isLabelLocked() {
        return isLabelLocked;
    }

    /**
     * set label lock
     */
    public void setLabelLocked(boolean labelLocked) {
        isLabelLocked = labelLocked;
    }

    /**
     * get font typeface
     */
    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * set font typeface
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * equals
     */
    @Override
    public boolean equals(Object o) {
        // Equality depends on id alone. Two notes with the same id are equal even if their title,
        // data or dates differ, and two unsaved notes that share an id of 0 are also equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Note note = (Note) o;
        return id == note.id;
    }

    /**
     * hash code
     */
    @Override
    public int hashCode() {
        // Hashes only the id so that it stays consistent with equals. Changing the id of a note
        // held in a HashSet or HashMap leaves it in the wrong bucket.
        return Objects.hash(id);
    }

    /**
     * to string
     */
    @Override
    public String toString() {
        // The output includes the full title and data, so it can be as long as the note itself.
        return "Note{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", data='" + data + '\'' +
                ", dataVersion=" + dataVersion +
                ", createdDate=" + createdDate +
                ", modifiedDate=" + modifiedDate +
                ", showDate=" + showDate +
                ", calendar=" + calendar +
                ", lockDate=" + lockDate +
                ", trashDate=" + trashDate +
                ", archiveDate=" + archiveDate +
                ", pinDate=" + pinDate +
                ", favoriteDate=" + favoriteDate +
                ", alertDate=" + alertDate +
                ", repeatType=" + repeatType +
                ", fontName='" + fontName + '\'' +
                ", coverId=" + coverId +
                ", coverPath='" + coverPath + '\'' +
                ", sort=" + sort +
                ", syncId='" + syncId + '\'' +
                ", labelId=" + labelId +
                ", isLabelLocked=" + isLabelLocked +
                ", typeface=" + typeface +
                '}';
    }

    /**
     * Creator CREATOR
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        // Parcelable requires a public static CREATOR. It delegates to the protected parcel
        // constructor.
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
