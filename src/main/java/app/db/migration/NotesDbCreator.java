/*
 * Creates the legacy notes schema, made up of the notes, notes_folder and notewidget tables, and
 * seeds it with one default note and two default folders. createTables only runs CREATE TABLE IF
 * NOT EXISTS statements. insertDefaults only inserts rows, so the tables must exist before it
 * runs. Every timestamp column is in milliseconds, which matches the System.currentTimeMillis
 * values written by the seeding methods.
 */
package app.db.migration;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.oldnotes.editor.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import app.database2.SchemaStep;
import note.codec.NoteEntityCodec;
import note.notepad.todo.notebook.R;

public class NotesDbCreator extends SchemaStep {

    @Override
    public void insertDefaults(Context context, SQLiteDatabase db) {
        // The default note is written with folder_id 0, which OldNotesMigration.insertNoteMaps
        // treats as unfiled, so this note is never linked to either of the folders created next.
        createDefaultNote(context, db);
        createDefaultFolders(context, db);
    }

    @Override
    public void createTables(Context context, SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so running this against a database that already has
        // these tables leaves them and their rows unchanged.
        createNotesTable(db);
        createFolderTable(db);
        createWidgetTable(db);
    }

    @Override
    public void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    protected void createNotesTable(SQLiteDatabase db) {
        // strftime('%s','now') gives seconds since the epoch, and multiplying by 1000 turns it
        // into milliseconds. The unique(created_date, modified_date) pair means a second row with
        // the same two times is rejected, and db.insert then returns -1 instead of throwing.
        db.execSQL("CREATE TABLE IF NOT EXISTS notes (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "folder_id INTEGER NOT NULL DEFAULT 0," +
                "title TEXT NOT NULL DEFAULT '',content TEXT NOT NULL DEFAULT ''," +
                "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," +
                "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," +
                "alert_date INTEGER NOT NULL DEFAULT 0,trash_date INTEGER NOT NULL DEFAULT 0," +
                "archive_date INTEGER NOT NULL DEFAULT 0,pin_date INTEGER NOT NULL DEFAULT 0," +
                "lock_date INTEGER NOT NULL DEFAULT 0,bg_color_id INTEGER NOT NULL DEFAULT 2," +
                "custom_path TEXT NOT NULL DEFAULT ''," +
                "repeat_type INTEGER NOT NULL DEFAULT 0,custom_sort INTEGER NOT NULL DEFAULT 0," +
                "favorite_note INTEGER NOT NULL DEFAULT 0," +
                "unique(created_date, modified_date))");
    }

    protected void createFolderTable(SQLiteDatabase db) {
        // Uses the same millisecond defaults and the same unique time pair as notes. sorting_time
        // is what OldNotesMigration.queryFolders orders by, and widget_id is the only column
        // allowed to be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS notes_folder (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT NOT NULL DEFAULT ''," +
                "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," +
                "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," +
                "lock_date INTEGER NOT NULL DEFAULT 0," +
                "sorting_time INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," +
                "widget_id TEXT," +
                "unique(created_date, modified_date))");
    }

    protected void createWidgetTable(SQLiteDatabase db) {
        // widget_id is UNIQUE, so one widget can be bound to at most one row here.
        db.execSQL("CREATE TABLE IF NOT EXISTS notewidget (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "note_id INTEGER NOT NULL DEFAULT 0," +
                "widget_id INTEGER  UNIQUE NOT NULL," +
                "widget_type INTEGER NOT NULL DEFAULT -1)");
    }

    protected void createDefaultNote(Context context, SQLiteDatabase db) {
        // The content column holds a JSON list of BaseEntity produced by NoteEntityCodec, here a
        // single entity carrying the localized default text.
        List<BaseEntity> list = new ArrayList<>();
        BaseEntity baseEntity = new BaseEntity();
        baseEntity.setContent(context.getString(R.string.default_note));
        list.add(baseEntity);
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("content", NoteEntityCodec.toJson(list));
        values.put("created_date", now);
        values.put("modified_date", now);
        values.put("folder_id", 0);
        db.insert("notes", null, values);
    }

    protected void createDefaultFolders(Context context, SQLiteDatabase db) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("title", context.getString(R.string.labels_work));
        values.put("created_date", now);
        values.put("modified_date", now);
        values.put("sorting_time", now);
        db.insert("notes_folder", null, values);
        values.clear();
        values.put("title", context.getString(R.string.labels_home));
        // Bumping now by 1 ms gives the second folder a different created/modified pair, so the
        // unique constraint does not reject it when both inserts fall in the same millisecond. It
        // also gives Home a later sorting_time, so Work comes first in an ascending sort.
        now++;
        values.put("created_date", now);
        values.put("modified_date", now);
        values.put("sorting_time", now);
        db.insert("notes_folder", null, values);
    }
}
