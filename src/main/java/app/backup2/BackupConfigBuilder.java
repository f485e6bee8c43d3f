/*
 * Converts legacy notes and folders from a backup into the new format. Folders are sorted and
 * become labels. Each note is converted and copied into a NoteBak. Labels are then bound to these
 * notes through maps built from the old notes, and both results are set back on the config.
 */
package app.backup2;

import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;

import app.event.CollectionUtils2;
import app.label.LabelBinder;
import app.db.migration.NoteConverter;
import backup.LegacyNotesBackupTask;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

public class BackupConfigBuilder extends BackupStep {

    public static LocalConfig buildLocalConfig(LegacyNotesBackupTask.BackupData backupData) {
        LocalConfig localConfig = new LocalConfig();
        localConfig.setNoteList(backupData.notes);
        localConfig.setFolderList(backupData.folders);
        new BackupConfigBuilder().apply(localConfig);
        return localConfig;
    }

    @Override
    public void apply(LocalConfig localConfig) {
        List<NoteFolder> oldFolders = CollectionUtils2.nonNullList(localConfig.getFolderList());
        List<Note> oldNotes = CollectionUtils2.nonNullList(localConfig.getNoteList());
        NoteConverter.sortFolders(oldFolders);
        List<Label> labels = new ArrayList<>();
        for (int i = 0; i < oldFolders.size(); i++) {
            // The loop index after sorting is passed in, e.g. the first sorted folder gets 0.
            labels.add(NoteConverter.toLabel(oldFolders.get(i), i));
        }
        // Taken once before the loop, so every converted note gets the same timestamp.
        long currentTimeMillis = System.currentTimeMillis();
        List newNotes = new ArrayList<>();
        for (Note oldNote : oldNotes) {
            net.calrorex.notes.entity.Note newNote = NoteConverter.toNote(oldNote, currentTimeMillis);
            net.calrorex.notes.entity.Note noteBak = new NoteBak();
            noteBak.copy(newNote);
            newNotes.add(noteBak);
        }
        LabelBinder.bindLabels(labels, newNotes, NoteConverter.toNoteMaps(oldNotes));
        localConfig.setNotes(newNotes);
        localConfig.setLabels(labels);
    }
}
