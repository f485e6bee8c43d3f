/*
 * Loads a note's labels off the UI thread and delivers them to a LabelChipBar on the UI thread.
 * For a note where isValid() is true, all labels linked to its id are read; otherwise only the
 * label with the note's labelId is used, if it exists. An empty list is delivered when nothing is
 * found.
 */
package app.widget2;

import java.util.ArrayList;
import java.util.List;

import app.dao.LabelDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

class LabelLoadTask implements Runnable {
    final LabelChipBar owner;
    final Note note;

    LabelLoadTask(LabelChipBar chipBar, Note note) {
        owner = chipBar;
        this.note = note;
    }

    @Override
    public void run() {
        List<Label> resultLabels = new ArrayList<>();
        if (note.isValid()) {
            resultLabels.addAll(LabelDao.getInstance().getLabelsByNote(note.getId()));
        } else {
            Label label = LabelDao.getInstance().getLabel(note.getLabelId());
            if (label != null) {
                resultLabels.add(label);
            }
        }
        // setLabels touches views, so it is posted to the UI thread; resultLabels is not modified
        // after this point.
        owner.activity.runOnUiThread(() -> owner.setLabels(resultLabels));
    }
}
