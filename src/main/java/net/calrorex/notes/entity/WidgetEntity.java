/*
 * Links one note to one app widget by storing the note id, widget id and widget type, plus its own
 * id, which is assigned separately through setId. Parceling carries noteId, widgetId and
 * widgetType in that order, and the protected constructor reads them back in the same order.
 */
package net.calrorex.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WidgetEntity implements Parcelable {
  public static final Creator<WidgetEntity> CREATOR =
      new Creator<WidgetEntity>() {
        @Override
        public WidgetEntity createFromParcel(Parcel in) {
          return new WidgetEntity(in);
        }

        @Override
        public WidgetEntity[] newArray(int size) {
          return new WidgetEntity[size];
        }
      };
  private long id;
  private long noteId;
  private int widgetId;
  private int widgetType;

  public WidgetEntity() {
  }

  /**
   * Leaves id at 0 until setId is called.
   */
  public WidgetEntity(long noteId, int widgetId, int widgetType) {
    this.noteId = noteId;
    this.widgetId = widgetId;
    this.widgetType = widgetType;
  }

  /**
   * Reads the long and the two ints in the order writeToParcel writes them; a mismatch would shift
   * every later value.
   */
  protected WidgetEntity(Parcel in) {
    noteId = in.readLong();
    widgetId = in.readInt();
    widgetType = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(noteId);
    dest.writeInt(widgetId);
    dest.writeInt(widgetType);
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getNoteId() {
    return noteId;
  }

  public int getWidgetId() {
    return widgetId;
  }

  public int getWidgetType() {
    return widgetType;
  }

  public void setNoteId(long noteId) {
    this.noteId = noteId;
  }

  public void setWidgetId(int widgetId) {
    this.widgetId = widgetId;
  }

  public void setWidgetType(int widgetType) {
    this.widgetType = widgetType;
  }
}
