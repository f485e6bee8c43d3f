/*
 * Models a note folder: either a real user folder or one of the virtual views (all notes,
 * reminders, favourites, archive, trash, search), told apart by type. Virtual views get negative
 * ids derived from their type. Because equality and hashing rest on id alone, any instance of a
 * view equals that view's shared static constant. Instances travel through Parcel and are built by
 * the constructors or by factories that read NotePreferences and string resources.
 */
package com.prisario.oldnotes.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import note.notepad.todo.notebook.R;

import app.core.NotePreferences;

public class NoteFolder implements Parcelable {
    private long id;
    private String title;
    private long createdDate;
    private long modifiedDate;
    private long lockDate;
    private String widgetId;
    private long sortingTime; // 当前排序规则
    private String syncId; // 同步ID
    private int syncState; // 同步状态
    private int count; // 笔记数量
    /**
     * Defaults to TYPE_FOLDER, so the no-argument and id constructors both yield a real folder.
     */
    private int type = TYPE_FOLDER;

    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_ALL_NOTES = 2;
    public static final int TYPE_REMIND_NOTES = 3;
    public static final int TYPE_FAVORITE_NOTES = 4;
    public static final int TYPE_ARCHIVE_NOTES = 5;
    public static final int TYPE_TRASH_NOTES = 6;
    public static final int TYPE_SEARCH_NOTES = 11;

    /**
     * These are shared, mutable constants, each with id -type (ALL_NOTE is -2, TRASH_NOTE -6,
     * SEARCH_NOTE -11); calling a setter on one changes it for every caller that holds it.
     */
    public static final NoteFolder ALL_NOTE = new NoteFolder(TYPE_ALL_NOTES);
    public static final NoteFolder REMIND_NOTE = new NoteFolder(TYPE_REMIND_NOTES);
    public static final NoteFolder FAVORITE_NOTE = new NoteFolder(TYPE_FAVORITE_NOTES);
    public static final NoteFolder ARCHIVE_NOTE = new NoteFolder(TYPE_ARCHIVE_NOTES);
    public static final NoteFolder TRASH_NOTE = new NoteFolder(TYPE_TRASH_NOTES);
    public static final NoteFolder SEARCH_NOTE = new NoteFolder(TYPE_SEARCH_NOTES);

    /**
     * Builds a real folder with id -1, which cannot match any virtual view's id, since those are
     * -2 to -6 and -11.
     */
    public static NoteFolder createInvalidNoteFolder() {
        NoteFolder noteFolder = new NoteFolder();
        noteFolder.setType(TYPE_FOLDER);
        noteFolder.setId(-1);
        noteFolder.setTitle("");
        noteFolder.setLockDate(0);
        return noteFolder;
    }

    /**
     * Returns a fresh all-notes folder with a localized title and the sorting time saved in
     * NotePreferences. It shares id -2 with ALL_NOTE, so the two compare equal, although ALL_NOTE
     * itself is not given this title or sorting time here.
     */
    public static NoteFolder createAllNoteFolder(Context context) {
        NoteFolder noteFolder = new NoteFolder(TYPE_ALL_NOTES);
        noteFolder.setTitle(context.getString(R.string.all_notes));
        noteFolder.setLockDate(0);
        noteFolder.setSortingTime(NotePreferences.getInstance().getAllNoteSortingTime());
        return noteFolder;
    }

    public NoteFolder() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; type is read last, so a mismatch
     * in any earlier field also corrupts the type.
     */
    protected NoteFolder(Parcel in) {
        id = in.readLong();
        title = in.readString();
        createdDate = in.readLong();
        modifiedDate = in.readLong();
        lockDate = in.readLong();
        widgetId = in.readString();
        sortingTime = in.readLong();
        syncId = in.readString();
        syncState = in.readInt();
        count = in.readInt();
        type = in.readInt();
    }

    public static final Creator<NoteFolder> CREATOR = new Creator<NoteFolder>() {
        @Override
        public NoteFolder createFromParcel(Parcel in) {
            return new NoteFolder(in);
        }

        @Override
        public NoteFolder[] newArray(int size) {
            return new NoteFolder[size];
        }
    };

    /**
     * For any type but TYPE_FOLDER the id becomes the negated type; for example,
     * TYPE_ARCHIVE_NOTES (5) gives id -5. A folder type keeps id 0 until setId is called.
     */
    public NoteFolder(int type) {
        this.type = type;
        if (type != TYPE_FOLDER) {
            id = -type;
        }
    }

    /**
     * Keeps the default TYPE_FOLDER, so the folder is treated as real and compares equal to any
     * other NoteFolder with the same id.
     */
    public NoteFolder(long id) {
        this.id = id;
    }

    /**
     * Compares id only, ignoring title, type and count, so a stale copy and a refreshed copy of
     * one folder are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        NoteFolder that = (NoteFolder) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return "NoteFolder{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", createdDate=" + createdDate +
                ", modifiedDate=" + modifiedDate +
                ", lockDate=" + lockDate +
                ", widgetId='" + widgetId + '\'' +
                ", sortingTime=" + sortingTime +
                ", syncId='" + syncId + '\'' +
                ", syncState=" + syncState +
                ", count=" + count +
                ", type=" + type +
                '}';
    }

    public long getId() {
        return id;
    }

    /**
     * Title and widgetId come back as empty strings when null, while syncId is returned as stored.
     */
    public String getTitle() {
        return Objects.requireNonNullElse(title, "");
    }

    public String getWidgetId() {
        return Objects.requireNonNullElse(widgetId, "");
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public long getLockDate() {
        return lockDate;
    }

    public long getSortingTime() {
        return sortingTime;
    }

    public String getSyncId() {
        return syncId;
    }

    public int getSyncState() {
        return syncState;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setSortingTime(long sortingTime) {
        this.sortingTime = sortingTime;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Maps the type to a label; any type other than the five checked here, TYPE_SEARCH_NOTES among
     * them, yields TYPE_FOLDER.
     */
    public String getTypeInfo() {
        if (type == TYPE_ALL_NOTES) {
            return "ALL_NOTE";
        } else if (type == TYPE_REMIND_NOTES) {
            return "TYPE_REMIND_NOTES";
        } else if (type == TYPE_FAVORITE_NOTES) {
            return "TYPE_FAVORITE_NOTES";
        } else if (type == TYPE_ARCHIVE_NOTES) {
            return "TYPE_ARCHIVE_NOTES";
        } else if (type == TYPE_TRASH_NOTES) {
            return "TYPE_TRASH_NOTES";
        }
        return "TYPE_FOLDER";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads, so keep both in step when adding a field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeLong(createdDate);
        dest.writeLong(modifiedDate);
        dest.writeLong(lockDate);
        dest.writeString(widgetId);
        dest.writeLong(sortingTime);
        dest.writeString(syncId);
        dest.writeInt(syncState);
        dest.writeInt(count);
        dest.writeInt(type);
    }
}
