package net.calrorex.notes.widget;

public class NoteWidgetProvider4x4_01 {
}
