/*
 * Holds the settings of one widget tied to a note: its own row id, the note id, the widget id and
 * type, skin, alpha and text size, with a copy constructor and plain getters and setters.
 */
package net.calrorex.notes.entity;

public class NoteWidget {
    private long id;
    private long noteId;
    private int widgetId;
    /**
     * Stored exactly as given; nothing in this class checks its range.
     */
    private int widgetType;
    private int widgetSkin;
    private float widgetAlpha;
    private int widgetTextSize;

    public NoteWidget() {
    }

    /**
     * Copies all seven fields of other; all are primitives, so the new object and other can be
     * changed separately afterwards. A null other throws NullPointerException.
     */
    public NoteWidget(NoteWidget other) {
        id = other.id;
        noteId = other.noteId;
        widgetId = other.widgetId;
        widgetType = other.widgetType;
        widgetSkin = other.widgetSkin;
        widgetAlpha = other.widgetAlpha;
        widgetTextSize = other.widgetTextSize;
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

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public int getWidgetSkin() {
        return widgetSkin;
    }

    public void setWidgetSkin(int widgetSkin) {
        this.widgetSkin = widgetSkin;
    }

    public float getWidgetAlpha() {
        return widgetAlpha;
    }

    public void setWidgetAlpha(float widgetAlpha) {
        this.widgetAlpha = widgetAlpha;
    }

    public int getWidgetTextSize() {
        return widgetTextSize;
    }

    public void setWidgetTextSize(int widgetTextSize) {
        this.widgetTextSize = widgetTextSize;
    }

}
