package net.calrorex.notes.model.backup.entity;

import net.calrorex.notes.entity.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * A note as stored in a backup or sync config: the note's columns plus its label bindings.
 */
public class NoteBak extends Note {
    private List<BindLabel> labels;

    public List<BindLabel> getLabels() {
        if (labels == null) {
            labels = new ArrayList<>();
        }
        return labels;
    }

    public void setLabels(List<BindLabel> labels) {
        this.labels = labels;
    }
}
