package net.calrorex.notes.entity;

import java.util.List;

/**
 * The label list widget in the gallery, with the label and notes it previews.
 */
public class WidgetLabelItem extends WidgetItem {
    private final Label label;
    private final List<Note> notes;

    public WidgetLabelItem(int titleResId, WidgetSkin skin, Label label, List<Note> notes) {
        super(titleResId, skin);
        this.label = label;
        this.notes = notes;
    }

    public Label getLabel() {
        return label;
    }

    public List<Note> getNotes() {
        return notes;
    }
}
