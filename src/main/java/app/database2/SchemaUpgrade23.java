/*
 * Defines the note database at schema version 23. createTables builds the labels, notes2,
 * note_maps, note_widgets and covers tables. insertDefaults then seeds three labels and one
 * welcome note into them, so it has to run after createTables. upgrade brings an older database
 * forward: for versions below 22 it first runs NotesSchemaV22's upgrade, then it adds the three
 * widget styling columns to note_widgets. Every CREATE uses IF NOT EXISTS, so running createTables
 * on a database that already has these tables leaves them unchanged.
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

import doodle.ThemeCategories;

import note.notepad.todo.notebook.R;

public class SchemaUpgrade23 extends SchemaStep {

    private void createCoversTable(SQLiteDatabase sQLiteDatabase) {
        // unique(type, path) lets one path be registered once per type. created_date defaults to
        // milliseconds because strftime('%s') gives seconds and is multiplied by 1000, so 5
        // seconds becomes 5000.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS covers (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT NOT NULL,path TEXT NOT NULL,created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),unique(type, path))");
    }



    private void createNoteMapsTable(SQLiteDatabase sQLiteDatabase) {
        // Join table between labels and notes2. unique(label_id, note_id) stops a note from being
        // filed twice under one label. The cascades remove or renumber a mapping when its label or
        // note is deleted or re-keyed, which SQLite does only while foreign key enforcement is on
        // for the connection.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS note_maps (_id INTEGER PRIMARY KEY AUTOINCREMENT,label_id INTEGER NOT NULL,note_id INTEGER NOT NULL,sort INTEGER NOT NULL DEFAULT 0,foreign key(label_id) references labels(_id) on delete cascade on update cascade,foreign key(note_id) references notes2(_id) on delete cascade on update cascade,unique(label_id, note_id))");
    }

    private void createLabelsTable(SQLiteDatabase sQLiteDatabase) {
        // All dates are in milliseconds. trash_date defaults to 0, and the version 24 step reads 0
        // as "not in trash" when it picks active labels.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS labels (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT NOT NULL,created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),lock_date INTEGER NOT NULL DEFAULT 0,trash_date INTEGER NOT NULL DEFAULT 0,widget_ids TEXT,cover_id INTEGER NOT NULL DEFAULT 0,cover_path TEXT,sort INTEGER NOT NULL DEFAULT 0)");
    }

    private void createNotesTable(SQLiteDatabase sQLiteDatabase) {
        // data_version has no default, so every insert must supply it. sync_id is NOT NULL and
        // UNIQUE, so each note row needs its own value, and a row that reuses an existing sync_id
        // is rejected.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS notes2 (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT NOT NULL DEFAULT '',data TEXT NOT NULL DEFAULT '',data_version INTEGER NOT NULL,created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),show_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),calendar INTEGER NOT NULL DEFAULT 0,lock_date INTEGER NOT NULL DEFAULT 0,trash_date INTEGER NOT NULL DEFAULT 0,archive_date INTEGER NOT NULL DEFAULT 0,pin_date INTEGER NOT NULL DEFAULT 0,favorite_date INTEGER NOT NULL DEFAULT 0,alert_date INTEGER NOT NULL DEFAULT 0,repeat_type INTEGER NOT NULL DEFAULT 0,font_name TEXT,cover_id INTEGER NOT NULL DEFAULT 0,cover_path TEXT,sort INTEGER NOT NULL DEFAULT 0,sync_id TEXT NOT NULL UNIQUE)");
    }

    private void createNoteWidgetsTable(SQLiteDatabase sQLiteDatabase) {
        // widget_id is UNIQUE, so each widget appears in at most one row. widget_type defaults to
        // -1, and the skin, alpha and text size defaults match what upgrade adds with ALTER TABLE.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS note_widgets (_id INTEGER PRIMARY KEY AUTOINCREMENT,note_id INTEGER NOT NULL DEFAULT 0,widget_id INTEGER NOT NULL UNIQUE,widget_type INTEGER NOT NULL DEFAULT -1,widget_skin INTEGER NOT NULL DEFAULT 0,widget_alpha real NOT NULL DEFAULT 1,widget_text_size INTEGER NOT NULL DEFAULT 14)");
    }




    @Override
    public void createTables(Context context, SQLiteDatabase sQLiteDatabase) {
        // labels and notes2 are created before note_maps, whose foreign keys name them.
        createLabelsTable(sQLiteDatabase);
        createNotesTable(sQLiteDatabase);
        createNoteMapsTable(sQLiteDatabase);
        createNoteWidgetsTable(sQLiteDatabase);
        createCoversTable(sQLiteDatabase);
    }


    @Override
    public void insertDefaults(Context context, SQLiteDatabase sQLiteDatabase) {
        // The clock is read once and offset by 0, 1 and 2 ms for the three labels, so their
        // created_date order matches sort 0, 1, 2. A clock value of 5000 gives 5000, 5001 and
        // 5002.
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("title", context.getString(R.string.lables_personal));


        values.put("created_date", Long.valueOf(currentTimeMillis));
        values.put("modified_date", Long.valueOf(currentTimeMillis));


        values.put("sort", 0);
        sQLiteDatabase.insert("labels", null, values);

        // The same ContentValues is reused, and clear() stops the previous row's keys from being
        // carried into the next insert.
        values.clear();
        values.put("title", context.getString(R.string.lables_shopping));


        values.put("created_date", Long.valueOf(1 + currentTimeMillis));
        values.put("modified_date", Long.valueOf(1 + currentTimeMillis));


        values.put("sort", 1);
        sQLiteDatabase.insert("labels", null, values);

        values.clear();
        values.put("title", context.getString(R.string.labels_task));


        values.put("created_date", Long.valueOf(2 + currentTimeMillis));
        values.put("modified_date", Long.valueOf(2 + currentTimeMillis));


        values.put("sort", 2);
        sQLiteDatabase.insert("labels", null, values);
        // The welcome note is built as two rich-editor entities, a title entity and a body entity
        // with span text. NoteRawJsonUtil serializes them into the data column.
        ArrayList entities = new ArrayList(2);
        DataEntity titleEntity = new DataEntity(EntityType.TEXT_TITLE);
        titleEntity.setText(context.getString(R.string.default_note_title));

        entities.add(titleEntity);
        DataEntity textEntity = new DataEntity();
        textEntity.setText(context.getString(R.string.default_note));

        textEntity.setSpan(context.getString(R.string.span_info));
        entities.add(textEntity);
        values.clear();
        // The plain title column copies the title entity's text, so the column and the JSON body
        // show the same title.
        values.put("title", titleEntity.getText());
        values.put("data", NoteRawJsonUtil.toJson(entities));
        values.put("data_version", 1);
        values.put("created_date", Long.valueOf(currentTimeMillis));
        values.put("modified_date", Long.valueOf(currentTimeMillis));
        values.put("font_name", "system");
        values.put("cover_id", Integer.valueOf(ThemeCategories.defaultStyle.getId()));
        // A fixed sync_id satisfies NOT NULL UNIQUE, but it means this note can be inserted only
        // once per database. SQLiteDatabase.insert returns -1 instead of throwing when a second
        // insert hits the constraint.
        values.put("sync_id", "preset-sync-id-note-default");
        sQLiteDatabase.insert("notes2", null, values);

    }


    @Override
    public void upgrade(Context context, SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // Steps chain: a database below 22 first gets the earlier step's changes, so its tables
        // are in place before the columns below are added.
        if (oldVersion < 22) {
            new NotesSchemaV22().upgrade(context, sQLiteDatabase, oldVersion, newVersion);
        }
        // SQLite needs a default when ADD puts a NOT NULL column on a table that may already have
        // rows. Existing widget rows get skin 0, alpha 1 and text size 14, the same values
        // createNoteWidgetsTable declares.
        sQLiteDatabase.execSQL("ALTER TABLE note_widgets ADD widget_skin INTEGER NOT NULL DEFAULT 0");
        sQLiteDatabase.execSQL("ALTER TABLE note_widgets ADD widget_alpha real NOT NULL DEFAULT 1");
        sQLiteDatabase.execSQL("ALTER TABLE note_widgets ADD widget_text_size INTEGER NOT NULL DEFAULT 14");
    }
}
