/*
 * Reads labels, notes and covers from the database and assembles a LocalConfig. loadLocalConfig
 * first indexes the labels and the NoteBak copies of the notes by row id. It then walks note_maps
 * and attaches each binding to its note as the label's title plus a sort value, so the payload
 * holds no row ids for bindings. The three load methods each run one ordered query on a database
 * the caller passes in, and loadLocalConfig releases the database through closeDatabase even when
 * a query throws.
 */
package app.backupcore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database2.DatabaseManager;
import dao.BaseDao;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.backup.entity.BindLabel;
import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

/**
 * Reads the whole database into a LocalConfig, the payload of a backup and of a sync: labels,
 * notes with their label bindings by title, and covers.
 */
public class LocalConfigLoader {

    public LocalConfig loadLocalConfig() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            List<Label> labels = loadLabels(db);
            Map<Long, Label> labelById = new HashMap<>();
            for (Label label : labels) {
                labelById.put(label.getId(), label);
            }
            Map<Long, NoteBak> noteById = new HashMap<>();
            List<NoteBak> notes = new ArrayList<>();
            for (Note note : loadNotes(db)) {
                NoteBak noteBak = new NoteBak();
                noteBak.copy(note);
                notes.add(noteBak);
                noteById.put(noteBak.getId(), noteBak);
            }
            // Bindings are read in _id order, so each note's label list follows the order the rows
            // were inserted in.
            try (Cursor cursor = db.rawQuery("select * from note_maps order by _id", null)) {
                while (cursor.moveToNext()) {
                    Label label = labelById.get(cursor.getLong(cursor.getColumnIndexOrThrow("label_id")));
                    NoteBak note = noteById.get(cursor.getLong(cursor.getColumnIndexOrThrow("note_id")));
                    // A row whose label or note no longer exists is dropped rather than failing
                    // the whole load.
                    if (label != null && note != null) {
                        note.getLabels().add(new BindLabel(label.getTitle(), cursor.getInt(cursor.getColumnIndexOrThrow("sort"))));
                    }
                }
            }
            return new LocalConfig(notes, labels, loadCovers(db));
        } finally {
            // Runs on success and on failure, pairing the getDatabase call above.
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public List<Label> loadLabels(SQLiteDatabase db) {
        List<Label> labels = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("select * from labels order by _id", null)) {
            while (cursor.moveToNext()) {
                labels.add(BaseDao.cursorToLabel(cursor));
            }
        }
        return labels;
    }

    public List<Note> loadNotes(SQLiteDatabase db) {
        List<Note> notes = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("select * from notes2 order by _id", null)) {
            while (cursor.moveToNext()) {
                notes.add(BaseDao.cursorToNote(cursor));
            }
        }
        return notes;
    }

    public List<Cover> loadCovers(SQLiteDatabase db) {
        List<Cover> covers = new ArrayList<>();
        // Covers are ordered by created_date rather than by _id, unlike labels and notes.
        try (Cursor cursor = db.rawQuery("select * from covers order by created_date", null)) {
            while (cursor.moveToNext()) {
                covers.add(BaseDao.cursorToCover(cursor));
            }
        }
        return covers;
    }
}
