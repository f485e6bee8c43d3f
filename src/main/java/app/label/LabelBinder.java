/*
 * Indexes labels and notes by id, then for each note-to-label mapping whose label and note both
 * exist, appends a BindLabel holding the label's title and the mapping's sort value to that note's
 * label list. Mappings that point at a missing label or note are dropped without notice.
 */
package app.label;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.NoteMap;
import net.calrorex.notes.model.backup.entity.BindLabel;
import net.calrorex.notes.model.backup.entity.NoteBak;

/**
 * Turns id-based note-to-label mappings into the title-based bindings a backup config carries.
 */
public class LabelBinder {

    public static void bindLabels(List<Label> labels, List<NoteBak> notes, List<NoteMap> noteMaps) {
        // When two labels share an id, the later one wins because put replaces the earlier entry;
        // the same holds for notes below.
        Map<Long, Label> labelById = new HashMap<>();
        for (Label label : labels) {
            labelById.put(label.getId(), label);
        }
        Map<Long, NoteBak> noteById = new HashMap<>();
        for (NoteBak note : notes) {
            noteById.put(note.getId(), note);
        }
        for (NoteMap noteMap : noteMaps) {
            Label label = labelById.get(noteMap.getLabelId());
            NoteBak note = noteById.get(noteMap.getNoteId());
            if (label != null && note != null) {
                // This appends rather than replaces, so running it twice over the same mappings
                // adds each binding twice.
                note.getLabels().add(new BindLabel(label.getTitle(), noteMap.getSort()));
            }
        }
    }
}
