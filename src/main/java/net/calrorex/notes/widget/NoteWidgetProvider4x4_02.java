package net.calrorex.notes.widget;

/**
 * 4 x 4 note widget of type 22.
 */
public class NoteWidgetProvider4x4_02 extends BaseNoteWidgetProvider {
    @Override
    protected int getWidgetType() {
        return 22;
    }
}
