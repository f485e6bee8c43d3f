/*
 * Manages labels and their links to notes: labels live in the labels table, and note_maps rows
 * join a note_id to a label_id with a sort value. A singleton exposes the operations, each opening
 * the shared database through BaseDao, logging and swallowing exceptions, and closing it in
 * finally. The static helpers take an already open database so they can run inside another
 * method's session or transaction without closing it. Batch changes run in one transaction, and
 * moving notes between labels also writes the lock_date column of notes2.
 */
package app.dao;

import app.util2.DbUtils;
import app.util2.Logger2;

import dao.NoteDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteMap;

public class LabelDao extends BaseDao {

    private static LabelDao instance = null;

    private LabelDao() {
    }

    /**
     * Double-checked lazy creation; the lock is taken only while the instance is still null.
     */
    public static LabelDao getInstance() {
        if (instance == null) {
            synchronized (LabelDao.class) {
                if (instance == null) {
                    instance = new LabelDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns MAX(_id) over labels, or fallbackId when no row comes back; the cursor is closed
     * either way but the database stays open for the caller.
     */
    public static long queryMaxId(SQLiteDatabase db, long fallbackId) {
        Cursor cursor = null;
        try {
            String query = "SELECT MAX(_id) FROM labels";
            cursor = db.rawQuery(query, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return fallbackId;
    }

    /**
     * Runs the same maximum-id query as queryMaxId but closes the cursor through
     * DbUtils.closeQuietly.
     */
    public static long getMaxLabelId(SQLiteDatabase db, long fallbackId) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select max(_id) from labels", null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return fallbackId;
        } finally {
            DbUtils.closeQuietly(cursor);
        }
    }

    /**
     * Gives one above the current largest sort, so a largest sort of 4 yields 5; the value stays 0
     * only when no row is returned.
     */
    public static int nextSort(SQLiteDatabase db) {
        int sort = 0;
        Cursor cursor = null;
        try {
            String query = "select max(sort) from labels";
            cursor = db.rawQuery(query, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                sort = cursor.getInt(0) + 1;
            }
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return sort;
    }

    /**
     * Writes only title and modified_date through updateLabel, leaving the other columns as they
     * are.
     */
    public boolean updateTitle(long id, String title, long modifiedDate) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("modified_date", modifiedDate);
        return updateLabel(id, values);
    }

    /**
     * Writes each label's sort inside one transaction; one ContentValues is reused and cleared per
     * label so only sort is set.
     */
    public void updateSorts(List<Label> labels) {
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            for (Label label : labels) {
                values.clear();
                values.put("sort", label.getSort());
                String where = "_id = " + label.getId();
                database.update("labels", values, where, null);
            }
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            DbUtils.endTransaction(database);
            closeDatabase();
        }
    }

    /**
     * Removes each label row and every note_maps row pointing at it in the same transaction; the
     * notes themselves stay, just without that link.
     */
    public void deleteLabels(List<Label> labels) {
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            database.beginTransaction();
            for (Label label : labels) {
                database.delete("labels", "_id = " + label.getId(), null);
                database.delete("note_maps", "label_id = " + label.getId(), null);
            }
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            DbUtils.endTransaction(database);
            closeDatabase();
        }
    }

    public void deleteLabel(Label label) {
        deleteLabels(Arrays.asList(label));
    }

    /**
     * True when any label row, trashed or not, has exactly this title; a failed query also yields
     * false.
     */
    public boolean hasTitle(String title) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM labels WHERE title =?";
            cursor = getDatabase().rawQuery(query, new String[]{title});
            if (cursor == null) return result;
            result = cursor.getCount() > 0;
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return result;
    }

    /**
     * Returns the label with this id, or null when no row exists or the query fails.
     */
    public Label getLabel(long id) {
        Label label = null;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM labels WHERE _id = " + id;
            cursor = getDatabase().rawQuery(query, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                label = cursorToLabel(cursor);
            }
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return label;
    }

    /**
     * Assigns the next sort before inserting so the new label comes after existing ones, then
     * stores its id on the passed object. insertOrThrow throws on failure, which the catch turns
     * into false.
     */
    public boolean insertLabel(Label label) {
        boolean result = false;
        try {
            SQLiteDatabase database = getDatabase();
            label.setSort(nextSort(database));
            long id = database.insertOrThrow("labels", null, labelToValues(label));
            if (id != -1) {
                // The id stored is the largest _id in labels; the insert's row id is used only
                // when that query returns no row.
                label.setId(queryMaxId(database, id));
                result = true;
            }
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            closeDatabase();
        }
        return result;
    }

    /**
     * Moves the notes to the given label. For an unlocked label, state 0 unlocks notes that were
     * locked through their label and state 1 locks every note.
     */
    public void updateNotesLabel(List<Note> notes, Label label, int extraNotesLockState) {
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            database.beginTransaction();
            // The starting sort comes from NoteDao for this label and grows by one per inserted
            // map, so notes get consecutive values in list order, e.g. starting at 3, two notes
            // get 3 and 4.
            int sort = NoteDao.nextNoteMapSort(database, label.getId());
            ContentValues values = new ContentValues();
            // Taken once, so every note locked in this call gets the same lock_date.
            long lockDate = System.currentTimeMillis();
            // A label with a lock date above 0 locks every moved note, and extraNotesLockState is
            // not consulted.
            if (label.getLockDate() > 0) {
                for (Note note : notes) {
                    values.clear();
                    values.put("lock_date", lockDate);
                    database.update("notes2", values, "_id = " + note.getId(), null);
                    // All existing maps of the note are dropped first, so the note ends linked to
                    // at most this one label; a label id of 0 or less leaves it with no map at
                    // all.
                    database.delete("note_maps", "note_id = " + note.getId(), null);
                    if (label.getId() > 0) {
                        values.clear();
                        values.put("label_id", label.getId());
                        values.put("note_id", note.getId());
                        values.put("sort", sort++);
                        database.insert("note_maps", null, values);
                    }
                }
            } else {
                for (Note note : notes) {
                    // Any state other than 0 or 1 leaves the note's lock_date unchanged.
                    if (extraNotesLockState == 0) {
                        // Only notes flagged isLabelLocked are set back to lock_date 0; other
                        // notes keep their lock_date.
                        if (note.isLabelLocked()) {
                            values.clear();
                            values.put("lock_date", 0);
                            database.update("notes2", values, "_id = " + note.getId(), null);
                        }
                    } else if (extraNotesLockState == 1) {
                        values.clear();
                        values.put("lock_date", lockDate);
                        database.update("notes2", values, "_id = " + note.getId(), null);
                    }
                    database.delete("note_maps", "note_id = " + note.getId(), null);
                    if (label.getId() > 0) {
                        values.clear();
                        values.put("label_id", label.getId());
                        values.put("note_id", note.getId());
                        values.put("sort", sort++);
                        database.insert("note_maps", null, values);
                    }
                }
            }
            // Marked only after every note has been processed, so an exception partway skips the
            // mark for the whole batch.
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            DbUtils.endTransaction(database);
            closeDatabase();
        }
    }

    /**
     * Returns the note's label ids in query order, or an empty list when it has none or the query
     * fails.
     */
    public List<Long> getLabelIdsByNote(long noteId) {
        List<Long> labelIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT label_id FROM note_maps WHERE note_id = " + noteId;
            cursor = getDatabase().rawQuery(query, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    labelIds.add(cursor.getLong(0));
                }
            }
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return labelIds;
    }

    public List<Label> getAllLabels() {
        List<Label> labels = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Builds the query from the inside out: ids of notes that are neither trashed nor
            // archived, their note_maps rows, then every untrashed label LEFT JOINed to those
            // maps. COUNT(maps.note_id) skips the NULLs from the left join, so a label with no
            // live notes still appears with count 0, and the count alias is what cursorToLabel
            // picks up.
            String subQueryNotesId = "SELECT _id FROM notes2 WHERE trash_date = 0 AND archive_date = 0";
            String subQueryNoteMaps = "SELECT maps.* FROM note_maps maps INNER JOIN (" + subQueryNotesId + ") AS notes on maps.note_id = notes._id";
            String subQueryLabels = "SELECT labels.*, COUNT(maps.note_id) count FROM labels LEFT JOIN (" + subQueryNoteMaps + ") as maps ON maps.label_id = labels._id WHERE trash_date == 0 GROUP BY labels._id";
            cursor = getDatabase().rawQuery(subQueryLabels, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    labels.add(cursorToLabel(cursor));
                }
            }
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return labels;
    }

    public List<Label> getLabelsByNote(long noteId) {
        List<Label> labels = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Picks the note's label ids from note_maps, joins them to labels and orders the
            // result by label creation time, oldest first; noteId is bound as a query argument.
            String subQuerygetLabels = "SELECT label_id FROM note_maps WHERE note_id = ?";
            String subrawQueryLabels = " LEFT JOIN labels ON labels._id = labelIds.label_id ORDER BY labels.created_date ASC";
            String query = "select labels.* FROM (" + subQuerygetLabels + ") as labelIds" + subrawQueryLabels;
            cursor = getDatabase().rawQuery(query, new String[]{String.valueOf(noteId)});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    labels.add(cursorToLabel(cursor));
                }
            }
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return labels;
    }

    public List<NoteMap> getAllNoteMaps() {
        List<NoteMap> maps = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads every note_maps row without any filter or ordering.
            cursor = getDatabase().rawQuery("SELECT * FROM note_maps", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    maps.add(cursorToNoteMap(cursor));
                }
            }
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            DbUtils.closeCursor(cursor);
            closeDatabase();
        }
        return maps;
    }

    /**
     * Returns true when at least one row changed; an unknown id or a caught failure gives false.
     */
    public boolean updateLabel(long id, ContentValues values) {
        boolean updated = false;
        try {
            updated = getDatabase().update("labels", values, "_id = " + id, null) > 0;
        } catch (Exception exception) {
            Logger2.d("BaseDao", exception);
        } finally {
            closeDatabase();
        }
        return updated;
    }

    /**
     * Writes only lock_date; a value above 0 is what updateNotesLabel treats as a locked label.
     */
    public boolean updateLockDate(long labelId, long lockDate) {
        ContentValues values = new ContentValues();
        values.put("lock_date", lockDate);
        return updateLabel(labelId, values);
    }

}
