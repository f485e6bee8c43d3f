package net.calrorex.notes.widget;

/**
 * 3 x 2 note widget of type 14.
 */
public class NoteWidgetProvider3x2_04 extends BaseNoteWidgetProvider {
    @Override
    protected int getWidgetType() {
        return 14;
    }
}
