/*
 * Defines an earlier layout of the notes database: labels, notes2, the note_maps link table,
 * note_widgets and covers, plus seed rows and an upgrade path. createTables builds all five
 * tables, and insertDefaults adds two labels and one starter note. upgrade runs the font-name
 * migration below version 21, then ensures the five tables exist before handing off to the
 * old-notes migration. Every CREATE uses IF NOT EXISTS, so the builders can run again over an
 * existing database.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import app.db.migration.FontNameMigration;
import app.db.migration.OldNotesMigration;
import doodle.ThemeCategories;

import note.notepad.todo.notebook.R;

public class LegacyNotesSchema extends SchemaStep {

    private void createCoversTable(SQLiteDatabase db) {
        // A cover is identified by its type and path pair, and inserting the same pair twice
        // breaks the unique constraint.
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
        // Links labels to notes many-to-many, and each label and note pair may appear once. The
        // declared cascades ask SQLite to delete or re-point links when the referenced row is
        // deleted or its _id changes.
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
        // The date defaults are strftime('%s','now') seconds times 1000, so rows inserted without
        // them get epoch milliseconds cut to a whole second.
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
        // Omitted date and flag columns become 0, but data_version has no default and must be
        // supplied. sync_id is required and must differ per row.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS notes2 ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "title TEXT NOT NULL DEFAULT '',"
                        + "data TEXT NOT NULL DEFAULT '',"
                        + "data_version INTEGER NOT NULL,"
                        + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                        + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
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
        // Holds one row per widget because widget_id is unique. widget_type is -1 when not given.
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
        // One ContentValues is reused for every row, so it is cleared before each new row to stop
        // keys from the previous insert carrying over.
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();

        values.put("title", context.getString(R.string.labels_work));
        values.put("created_date", now);
        values.put("modified_date", now);
        values.put("sort", 0);
        db.insert("labels", null, values);

        values.clear();

        values.put("title", context.getString(R.string.labels_home));
        // The extra 1 ms gives the second label a later timestamp than the first, matching its
        // sort of 1 against 0.
        values.put("created_date", now + 1);
        values.put("modified_date", now + 1);
        values.put("sort", 1);
        db.insert("labels", null, values);

        // The starter note body is a title entity followed by a text entity with a span string,
        // serialised together to JSON for the data column.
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
        // This fixed sync_id must stay unique, so running the seed twice on the same table makes
        // the note insert fail, which SQLiteDatabase.insert reports by returning -1.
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

    @Override
    public void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 21 go through the font-name migration before anything else
        // here.
        if (oldVersion < 21) {
            new FontNameMigration().upgrade(context, db, oldVersion, newVersion);
        }
        createLabelsTable(db);
        createNotesTable(db);
        createNoteMapsTable(db);
        createNoteWidgetsTable(db);
        createCoversTable(db);
        // Runs after the table builders so every table above exists when it starts.
        OldNotesMigration.migrate(context, db, oldVersion, newVersion);
    }
}
