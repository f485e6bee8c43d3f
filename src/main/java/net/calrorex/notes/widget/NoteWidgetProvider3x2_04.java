package net.calrorex.notes.widget;

public class NoteWidgetProvider3x2_04 {
}
