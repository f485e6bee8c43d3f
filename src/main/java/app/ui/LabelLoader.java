/*
 * Loads the labels to show for one note and hands them to LabelTagsBar on the UI thread;
 * LabelTagsBar.loadLabels runs it on the shared thread pool. A valid note gets every label linked
 * to its id, while any other note gets at most the single label named by its labelId, and none if
 * that lookup returns null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import app.dao.LabelDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

class LabelLoader implements Runnable {

    final LabelTagsBar tagsBar;
    final Note note;

    LabelLoader(LabelTagsBar tagsBar, Note note) {
        this.tagsBar = tagsBar;
        this.note = note;
    }

    @Override
    public void run() {
        final List<Label> labels = new ArrayList<>();
        if (note.isValid()) {
            labels.addAll(LabelDao.getInstance().getLabelsByNote(note.getId()));
        } else {
            Label label = LabelDao.getInstance().getLabel(note.getLabelId());
            if (label != null) {
                labels.add(label);
            }
        }
        // The list is built on the worker thread and only handed over; updateLabels runs on the UI
        // thread because it changes views.
        tagsBar.activity.runOnUiThread(() -> tagsBar.updateLabels(labels));
    }
}
