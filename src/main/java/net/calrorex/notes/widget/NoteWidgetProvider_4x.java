/*
 * Reuses NoteWidgetProvider_1x as is, changing only the reported widget type to 1.
 */
package net.calrorex.notes.widget;

public class NoteWidgetProvider_4x extends NoteWidgetProvider_1x {

    @Override
    protected int getWidgetType() {
        return 1;
    }

}
