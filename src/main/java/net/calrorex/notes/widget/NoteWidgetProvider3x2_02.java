package net.calrorex.notes.widget;

/**
 * 3 x 2 note widget of type 12.
 */
public class NoteWidgetProvider3x2_02 extends BaseNoteWidgetProvider {
    @Override
    protected int getWidgetType() {
        return 12;
    }
}
