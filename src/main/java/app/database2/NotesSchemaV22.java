/*
 * Describes the version-22 layout of the notes database, which matches the legacy layout except
 * that notes2 also has show_date and calendar. It seeds three labels and a starter note. upgrade
 * first sends databases below version 22 through the legacy step, adds the two columns with ALTER
 * TABLE, then backfills show_date from each note's modified date. The backfill takes two passes:
 * queryNotes loads every note into memory, and updateShowDates writes them back inside one
 * transaction.
 */
package app.database2;

import app.util2.DbUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import app.dao.BaseDao;
import doodle.ThemeCategories;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class NotesSchemaV22 extends SchemaStep {

    private void createCoversTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS covers ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "type TEXT NOT NULL,"
                        + "path TEXT NOT NULL,"
                        + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                        + "unique(type, path)"
                        + ")");
    }

    private void createNoteMapsTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS note_maps ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "label_id INTEGER NOT NULL,"
                        + "note_id INTEGER NOT NULL,"
                        + "sort INTEGER NOT NULL DEFAULT 0,"
                        + "foreign key(label_id) references labels(_id) on delete cascade on update cascade,"
                        + "foreign key(note_id) references notes2(_id) on delete cascade on update cascade,"
                        + "unique(label_id, note_id)"
                        + ")");
    }

    private void createLabelsTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS labels ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "title TEXT NOT NULL,"
                        + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                        + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                        + "lock_date INTEGER NOT NULL DEFAULT 0,"
                        + "trash_date INTEGER NOT NULL DEFAULT 0,"
                        + "widget_ids TEXT,"
                        + "cover_id INTEGER NOT NULL DEFAULT 0,"
                        + "cover_path TEXT,"
                        + "sort INTEGER NOT NULL DEFAULT 0"
                        + ")");
    }

    private void createNotesTable(SQLiteDatabase db) {
        // In a fresh table show_date defaults to the current time in milliseconds. Upgraded rows
        // take it from modified_date instead.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS notes2 ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "title TEXT NOT NULL DEFAULT '',"
                        + "data TEXT NOT NULL DEFAULT '',"
                        + "data_version INTEGER NOT NULL,"
                        + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                        + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                        + "show_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                        + "calendar INTEGER NOT NULL DEFAULT 0,"
                        + "lock_date INTEGER NOT NULL DEFAULT 0,"
                        + "trash_date INTEGER NOT NULL DEFAULT 0,"
                        + "archive_date INTEGER NOT NULL DEFAULT 0,"
                        + "pin_date INTEGER NOT NULL DEFAULT 0,"
                        + "favorite_date INTEGER NOT NULL DEFAULT 0,"
                        + "alert_date INTEGER NOT NULL DEFAULT 0,"
                        + "repeat_type INTEGER NOT NULL DEFAULT 0,"
                        + "font_name TEXT,"
                        + "cover_id INTEGER NOT NULL DEFAULT 0,"
                        + "cover_path TEXT,"
                        + "sort INTEGER NOT NULL DEFAULT 0,"
                        + "sync_id TEXT NOT NULL UNIQUE"
                        + ")");
    }

    private void createNoteWidgetsTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS note_widgets ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "note_id INTEGER NOT NULL DEFAULT 0,"
                        + "widget_id INTEGER NOT NULL UNIQUE,"
                        + "widget_type INTEGER NOT NULL DEFAULT -1"
                        + ")");
    }

    @Override
    public void insertDefaults(Context context, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();

        // The three labels get sort 0, 1 and 2 and creation times now, now + 1 and now + 2 ms, so
        // the sort order and the time order agree.
        values.put("title", context.getString(R.string.lables_personal));
        values.put("created_date", now);
        values.put("modified_date", now);
        values.put("sort", 0);
        db.insert("labels", null, values);

        values.clear();

        values.put("title", context.getString(R.string.lables_shopping));
        values.put("created_date", now + 1);
        values.put("modified_date", now + 1);
        values.put("sort", 1);
        db.insert("labels", null, values);

        values.clear();

        values.put("title", context.getString(R.string.labels_task));
        values.put("created_date", now + 2);
        values.put("modified_date", now + 2);
        values.put("sort", 2);
        db.insert("labels", null, values);

        // The starter note is a title entity plus a text entity with a span, stored as JSON with
        // data_version 1.
        List<DataEntity> entities = new ArrayList<>(2);

        DataEntity dataEntity = new DataEntity(EntityType.TEXT_TITLE);
        dataEntity.setText(context.getString(R.string.default_note_title));
        entities.add(dataEntity);

        DataEntity textEntity = new DataEntity();
        textEntity.setText(context.getString(R.string.default_note));
        textEntity.setSpan(context.getString(R.string.span_info));
        entities.add(textEntity);

        values.clear();
        values.put("title", dataEntity.getText());
        values.put("data", NoteRawJsonUtil.toJson(entities));
        values.put("data_version", 1);
        values.put("created_date", now);
        values.put("modified_date", now);

        values.put("font_name", "system");
        values.put("cover_id", ThemeCategories.defaultStyle.getId());
        // sync_id is unique and fixed, so seeding the same table twice makes this insert return
        // -1.
        values.put("sync_id", "preset-sync-id-note-default");

        db.insert("notes2", null, values);
    }

    @Override
    public void createTables(Context context, SQLiteDatabase db) {
        createLabelsTable(db);
        createNotesTable(db);
        createNoteMapsTable(db);
        createNoteWidgetsTable(db);
        createCoversTable(db);
    }

    private List<Note> queryNotes(SQLiteDatabase db) {
        List<Note> notes = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Loads every column of every row, and BaseDao.cursorToNote turns each row into a
            // Note.
            cursor = db.rawQuery("select * from notes2", null);

            // An empty table or a null cursor yields an empty list, which upgrade treats as
            // nothing to backfill.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Note note = BaseDao.cursorToNote(cursor);
                    notes.add(note);
                }
            }
        } catch (Exception e) {
            // A failed read is printed, and any notes read before the failure are still returned.
            e.printStackTrace();
        } finally {
            // Runs whether or not reading succeeded, so the cursor is released on every path.
            DbUtils.closeQuietly(cursor);
        }

        return notes;
    }

    // Fills the new show_date column from each note's modified date
    private void updateShowDates(SQLiteDatabase db, List<Note> notes) {
        try {
            db.beginTransaction();
            // The shared ContentValues needs no clearing because each pass overwrites both of its
            // keys.
            ContentValues values = new ContentValues();
            for (Note note : notes) {
                values.put("show_date", note.getModifiedDate());
                values.put("calendar", 0);
                // Each row is matched by its own _id, so a note modified at time T ends with
                // show_date T and calendar 0.
                db.update("notes2", values, "_id = " + note.getId(), null);
            }
            // If any update throws, this line is skipped and ending the transaction rolls back
            // every update made so far.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.endTransaction(db);
        }
    }

    @Override
    public void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Older databases first get the whole legacy upgrade, so notes2 exists before it is
        // altered.
        if (oldVersion < 22) {
            new LegacyNotesSchema().upgrade(context, db, oldVersion, newVersion);
        }

        // SQLite's ADD COLUMN rejects an expression default such as strftime, so the new columns
        // start at 0 and show_date is filled in afterwards. It also rejects a column that already
        // exists, so notes2 must lack both columns at this point.
        db.execSQL("ALTER TABLE notes2 ADD show_date INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE notes2 ADD calendar INTEGER NOT NULL DEFAULT 0");

        List<Note> notes = queryNotes(db);
        if (!notes.isEmpty()) {
            updateShowDates(db, notes);
        }
    }
}
