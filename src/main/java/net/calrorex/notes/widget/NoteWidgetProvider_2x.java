/*
 * Reuses NoteWidgetProvider_1x as is, changing only the reported widget type to 0.
 */
package net.calrorex.notes.widget;

public class NoteWidgetProvider_2x extends NoteWidgetProvider_1x {

    @Override
    protected int getWidgetType() {
        return 0;
    }

}
