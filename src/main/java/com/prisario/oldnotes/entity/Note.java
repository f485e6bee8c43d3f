/*
 * Models one note as a mutable bean that Android can pass between components through Parcel.
 * Instances come from the parcel constructor, from the factories createInvalidNote and
 * createEmptyNote, or from copy, which clones every field. Identity rests only on id, and isValid
 * treats only positive ids as valid. createEmptyNote reads NotePreferences and the target
 * NoteFolder, so its result depends on the settings in force at the time of the call.
 */
package com.prisario.oldnotes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.core.NotePreferences;

public class Note implements Parcelable {
    private long id;
    private long folderId;
    private String title;
    private String content;
    private long createdDate;
    private long modifiedDate;
    private long alertDate;
    private long trashDate;
    private long archiveDate;
    private long pinDate;
    private long lockDate;
    private int bgColorId;
    private String customPath;
    private int repeatType;//闹钟重复类型
    private int customSort;//自定义排序
    private boolean isFavorite;//是否收藏
    private String fontName;
    private String syncId;//同步ID
    private int syncState;//同步状态
    private boolean isFolderLocked;

    /**
     * Set by createInvalidNote; being negative, it fails isValid, as does the id 0 that
     * createEmptyNote assigns.
     */
    public static final long INVALID_ID = Long.MIN_VALUE;
    public static final int TYPE_WIDGET_2X = 0;
    public static final int TYPE_WIDGET_4X = 1;
    public static final int TYPE_WIDGET_1X = 2;

    public Note() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel stores no field names,
     * so adding, removing or reordering a field on one side only shifts every later value.
     * Booleans come back from single bytes: isFavorite accepts any nonzero byte and isFolderLocked
     * only 1, which agree for the 0 and 1 the writer emits.
     */
    protected Note(Parcel in) {
        id = in.readLong();
        folderId = in.readLong();
        title = in.readString();
        content = in.readString();
        createdDate = in.readLong();
        modifiedDate = in.readLong();
        alertDate = in.readLong();
        trashDate = in.readLong();
        archiveDate = in.readLong();
        pinDate = in.readLong();
        lockDate = in.readLong();
        bgColorId = in.readInt();
        customPath = in.readString();
        repeatType = in.readInt();
        customSort = in.readInt();
        isFavorite = in.readByte() != 0;
        fontName = in.readString();
        syncId = in.readString();
        syncState = in.readInt();
        isFolderLocked = in.readByte() == 1;
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public static Note createInvalidNote() {
        Note note = new Note();
        note.setId(INVALID_ID);
        return note;
    }

    public static Note createEmptyNote() {
        return createEmptyNote(NoteFolder.ALL_NOTE);
    }

    /**
     * Builds an unsaved note for the given folder. A real folder (TYPE_FOLDER) supplies its id,
     * and when that folder's lockDate is positive the note is stamped locked at the current time.
     * Any virtual folder, for example ALL_NOTE with type 2, leaves folderId at 0. The background
     * colour comes from NotePreferences only when note backgrounds are enabled; otherwise
     * bgColorId keeps its default 0.
     */
    public static Note createEmptyNote(NoteFolder noteFolder) {
        Note note = new Note();
        if (NotePreferences.getInstance().isNoteBackground()) {
            note.setBgColorId(NotePreferences.getInstance().getColorIndex());
        }
        if (noteFolder.getType() == NoteFolder.TYPE_FOLDER) {
            note.setFolderId(noteFolder.getId());
            if (noteFolder.getLockDate() > 0) {
                note.setLockDate(System.currentTimeMillis());
            }
        } else {
            note.setFolderId(0);
        }
        // Id 0 makes isValid return false until a positive id is assigned.
        note.setId(0);
        note.setContent("");
        note.setCreatedDate(System.currentTimeMillis());
        // Copying through the getter makes the created and modified times identical, where a
        // second currentTimeMillis call could differ by a millisecond.
        note.setModifiedDate(note.getCreatedDate());
        note.setFontName("system");
        return note;
    }

    /**
     * Returns a new instance filled by copy(Note); the strings are shared, which is harmless
     * because String is immutable.
     */
    public Note copy() {
        return new Note().copy(this);
    }

    /**
     * Overwrites every field of this note with the values from in and returns this for chaining. A
     * new field must be added here as well as to both parcel methods, or copies will drop it.
     */
    public Note copy(Note in) {
        this.id = in.id;
        this.folderId = in.folderId;
        this.title = in.title;
        this.content = in.content;
        this.createdDate = in.createdDate;
        this.modifiedDate = in.modifiedDate;
        this.alertDate = in.alertDate;
        this.trashDate = in.trashDate;
        this.archiveDate = in.archiveDate;
        this.pinDate = in.pinDate;
        this.lockDate = in.lockDate;
        this.bgColorId = in.bgColorId;
        this.customPath = in.customPath;
        this.repeatType = in.repeatType;
        this.customSort = in.customSort;
        this.isFavorite = in.isFavorite;
        this.fontName = in.fontName;
        this.syncId = in.syncId;
        this.syncState = in.syncState;
        this.isFolderLocked = in.isFolderLocked;
        return this;
    }

    /**
     * Only positive ids count: INVALID_ID (Long.MIN_VALUE), the 0 from createEmptyNote and any
     * other negative id all return false.
     */
    public boolean isValid() {
        return id > 0;
    }

    /**
     * Equality and hashCode use id alone. Two copies of one note with different content are
     * therefore equal, and all unsaved notes with id 0 equal one another, so they collapse to a
     * single entry in a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        Note note = (Note) o;
        return id == note.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        // Prints *** in place of the content so that note text does not appear in log output.
        return "Note{" +
                "id=" + id +
                ", folderId=" + folderId +
                ", title='" + title + '\'' +
                ", content='" + "***" + '\'' +
                ", createdDate=" + createdDate +
                ", modifiedDate=" + modifiedDate +
                ", alertDate=" + alertDate +
                ", trashDate=" + trashDate +
                ", archiveDate=" + archiveDate +
                ", pinDate=" + pinDate +
                ", lockDate=" + lockDate +
                ", bgColorId=" + bgColorId +
                ", customPath='" + customPath + '\'' +
                ", repeatType=" + repeatType +
                ", customSort=" + customSort +
                ", isFavorite=" + isFavorite +
                ", fontName=" + fontName +
                ", syncId=" + syncId +
                ", syncState=" + syncState +
                '}';
    }

    public long getId() {
        return id;
    }

    public long getFolderId() {
        return folderId;
    }

    /**
     * Null title and content come back as empty strings, so callers need no null check; the
     * customPath, fontName and syncId getters return the raw field, which may be null.
     */
    public String getTitle() {
        return Objects.requireNonNullElse(title, "");
    }

    public String getContent() {
        return Objects.requireNonNullElse(content, "");
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public long getAlertDate() {
        return alertDate;
    }

    public long getTrashDate() {
        return trashDate;
    }

    public long getArchiveDate() {
        return archiveDate;
    }

    public long getPinDate() {
        return pinDate;
    }

    public long getLockDate() {
        return lockDate;
    }

    public int getBgColorId() {
        return bgColorId;
    }

    public String getCustomPath() {
        return customPath;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public int getCustomSort() {
        return customSort;
    }

    public boolean isFolderLocked() {
        return isFolderLocked;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public String getFontName() {
        return fontName;
    }

    public String getSyncId() {
        return syncId;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setAlertDate(long alertDate) {
        this.alertDate = alertDate;
    }

    public void setTrashDate(long trashDate) {
        this.trashDate = trashDate;
    }

    public void setArchiveDate(long archiveDate) {
        this.archiveDate = archiveDate;
    }

    public void setPinDate(long pinDate) {
        this.pinDate = pinDate;
    }

    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    public void setBgColorId(int bgColorId) {
        this.bgColorId = bgColorId;
    }

    public void setCustomPath(String customPath) {
        this.customPath = customPath;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setCustomSort(int customSort) {
        this.customSort = customSort;
    }

    public void setFolderLocked(boolean folderLocked) {
        isFolderLocked = folderLocked;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; booleans go out as one
     * byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(folderId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(createdDate);
        dest.writeLong(modifiedDate);
        dest.writeLong(alertDate);
        dest.writeLong(trashDate);
        dest.writeLong(archiveDate);
        dest.writeLong(pinDate);
        dest.writeLong(lockDate);
        dest.writeInt(bgColorId);
        dest.writeString(customPath);
        dest.writeInt(repeatType);
        dest.writeInt(customSort);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(fontName);
        dest.writeString(syncId);
        dest.writeInt(syncState);
        dest.writeByte((byte) (isFolderLocked ? 1 : 0));
    }
}
