package net.calrorex.notes.entity;

/**
 * A note widget in the gallery, with its widget type and the sample note it previews.
 */
public class WidgetNoteItem extends WidgetItem {
    private final int widgetType;
    private final Note note;

    public WidgetNoteItem(int widgetType, int titleResId, WidgetSkin skin, Note note) {
        super(titleResId, skin);
        this.widgetType = widgetType;
        this.note = note;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public Note getNote() {
        return note;
    }
}
