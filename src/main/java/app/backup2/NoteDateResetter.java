/*
 * Sets each backed-up note's show date to its modified date and clears its calendar flag; when the
 * note list is empty nothing is changed.
 */
package app.backup2;

import com.lb.library.CollectionUtil;

import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

import java.util.List;

public class NoteDateResetter extends BackupStep {
    @Override
    public void apply(LocalConfig localConfig) {
        List<NoteBak> notes = localConfig.getNotes();
        if (!CollectionUtil.isEmpty(notes)) {
            for (net.calrorex.notes.entity.Note note : notes) {
                note.setShowDate(note.getModifiedDate());
                note.setCalendar(false);
            }
        }
    }
}
