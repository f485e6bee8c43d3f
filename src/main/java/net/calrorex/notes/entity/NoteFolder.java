/*
 * Models a note folder, either a user folder or one of the built-in views such as all notes,
 * reminders, favorites, archive, trash and search. Built-in views get negative ids equal to minus
 * their type code, and equality and hashing use id alone, so any folder with id -2 matches
 * ALL_NOTE whatever its title or count. The shared static instances and the factory methods build
 * such folders, and Parcel support writes and reads all eleven fields in one fixed order.
 */
package net.calrorex.notes.entity;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import e.a.a.f.h;

import java.util.Objects;

import note.notepad.todo.notebook.R;

/** 文件夹类 */
public class NoteFolder implements Parcelable {
  public static final int TYPE_FOLDER = 1;
  public static final int TYPE_ALL_NOTES = 2;
  public static final int TYPE_REMIND_NOTES = 3;
  public static final int TYPE_FAVORITE_NOTES = 4;
  public static final int TYPE_ARCHIVE_NOTES = 5;
  public static final int TYPE_TRASH_NOTES = 6;
  public static final int TYPE_SEARCH_NOTES = 11;

  public static final Creator<NoteFolder> CREATOR =
      new Creator<NoteFolder>() {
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
   * Shared mutable singletons with ids -2 to -6 and -11; a setter called on one changes it for
   * every user of the constant.
   */
  public static final NoteFolder ALL_NOTE = new NoteFolder(TYPE_ALL_NOTES);
  public static final NoteFolder REMIND_NOTE = new NoteFolder(TYPE_REMIND_NOTES);
  public static final NoteFolder FAVORITE_NOTE = new NoteFolder(TYPE_FAVORITE_NOTES);
  public static final NoteFolder ARCHIVE_NOTE = new NoteFolder(TYPE_ARCHIVE_NOTES);
  public static final NoteFolder TRASH_NOTE = new NoteFolder(TYPE_TRASH_NOTES);
  public static final NoteFolder SEARCH_NOTE = new NoteFolder(TYPE_SEARCH_NOTES);

  private long id;// ID 系统默认的几个文件夹的id是负数
  private String title;// 标题
  private long createdDate;// 创建日期
  private long modifiedDate;// 修改日期
  private long lockDate;// 加锁日期  不为0表示加锁了
  private String widgetId;// 关联的widget
  private long sortingTime;

  // -----------------------------------
  private String syncId; // 云ID
  private int syncState; // 云同步状态

  // ---------------------------------------
  private int count; // 数目
  private int type = TYPE_FOLDER;// 文件夹类型 这里的-type对应创建的几个文件夹，，

  public NoteFolder() {
  }

  /**
   * For any type but TYPE_FOLDER the id becomes minus the type, e.g. TYPE_TRASH_NOTES 6 gives id
   * -6 and TYPE_SEARCH_NOTES 11 gives -11; a TYPE_FOLDER call keeps id 0 until setId.
   */
  public NoteFolder(int type) {
    this.type = type;
    if (type != TYPE_FOLDER) {
      id = -type;// folderId
    }
  }

  public NoteFolder(long id) {
    this.id = id;
  }

  /**
   * Field order here must match writeToParcel exactly, since a Parcel is read by position; a new
   * field has to be added at the same position in both.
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

  /**
   * Gets id -2 from the type constructor, so it equals ALL_NOTE while also carrying a localized
   * title, a zero lock date and a sorting time taken from h.q().r().
   */
  public static NoteFolder createAllNoteFolder(Context context) {
    NoteFolder folder = new NoteFolder(TYPE_ALL_NOTES);
    folder.setTitle(context.getString(R.string.all_notes));
    folder.setLockDate(0);
    folder.setSortingTime(h.q().r());
    return folder;
  }

  /**
   * Uses id -1, which the type constructor never assigns because TYPE_FOLDER skips the negative
   * id, so it matches none of the built-in constants; the empty title and zero lock date leave it
   * untitled and unlocked.
   */
  public static NoteFolder createInvalidNoteFolder() {
    NoteFolder folder = new NoteFolder();
    folder.setType(TYPE_FOLDER);
    folder.setId(-1);
    folder.setTitle("");
    folder.setLockDate(0);
    return folder;
  }

  @Override
  public int describeContents() {
    return 0;
  }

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

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    NoteFolder that = (NoteFolder) o;
    // Only id is compared; title, type, count and dates are ignored, so a reloaded copy of a
    // folder equals the old instance.
    return id == that.id;
  }

  public int getCount() {
    return count;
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

  public long getSortingTime() {
    return sortingTime;
  }

  public String getSyncId() {
    return syncId;
  }

  public int getSyncState() {
    return syncState;
  }

  public String getTitle() {
    // Never returns null: a missing title reads as an empty string.
    return title == null ? "" : title;
  }

  public int getType() {
    return type;
  }

  /**
   * Only the five built-in types from all notes to trash get their own label; TYPE_FOLDER,
   * TYPE_SEARCH_NOTES and any other code all return TYPE_FOLDER.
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
    } else {
      return "TYPE_FOLDER";
    }
  }

  public String getWidgetId() {
    return widgetId == null ? "" : widgetId;
  }

  @Override
  public int hashCode() {
    // Both branches depend on id alone, matching equals; on KITKAT and later Objects.hash gives 31
    // plus the Long hash, e.g. 36 for id 5, while older devices just truncate id to an int, giving
    // 5.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return Objects.hash(id);
    }
    return (int) id;
  }

  public void setCount(int count) {
    this.count = count;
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

  public void setSortingTime(long sortingTime) {
    this.sortingTime = sortingTime;
  }

  public void setSyncId(String syncId) {
    this.syncId = syncId;
  }

  public void setSyncState(int syncState) {
    this.syncState = syncState;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setWidgetId(String widgetId) {
    this.widgetId = widgetId;
  }

  @Override
  public String toString() {
    return "NoteFolder{"
        + "id="
        + id
        + ", title='"
        + title
        + '\''
        + ", createdDate="
        + createdDate
        + ", modifiedDate="
        + modifiedDate
        + ", lockDate="
        + lockDate
        + ", widgetId='"
        + widgetId
        + '\''
        + ", sortingTime="
        + sortingTime
        + ", syncId='"
        + syncId
        + '\''
        + ", syncState="
        + syncState
        + ", count="
        + count
        + ", type="
        + type
        + '}';
  }
}
