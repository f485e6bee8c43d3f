package net.calrorex.notes.widget;

/**
 * 4 x 4 note widget of type 21.
 */
public class NoteWidgetProvider4x4_01 extends BaseNoteWidgetProvider {
    @Override
    protected int getWidgetType() {
        return 21;
    }
}
