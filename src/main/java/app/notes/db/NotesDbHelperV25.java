/*
 * Builds and migrates the note database at schema level 25. createTables issues CREATE TABLE IF
 * NOT EXISTS for labels, notes2, the label–note link table, two widget tables and covers, and
 * insertDefaultData then seeds three labels and one welcome note. onUpgrade first hands databases
 * older than 25 to SchemaUpgrade24. It then reads every notes2 row, passes each to
 * NoteFormatConverter, and writes back only the rows reported as changed, in a single transaction.
 */
package app.notes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import doodle.ThemeCategories;

import app.backup2.NoteFormatConverter;
import app.database2.SchemaUpgrade24;

import dao.BaseDao;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.util2.DbUtils;

/**
 * 笔记数据库添加修改
 */

public class NotesDbHelperV25 extends DbMigrationStep {

    private void createCoversTable(SQLiteDatabase db) {
        // The (type, path) pair is unique, so a cover path can be registered once per type.
        // created_date defaults to the current Unix time in seconds multiplied by 1000, so it is
        // in milliseconds but always ends in 000.
        db.execSQL("CREATE TABLE IF NOT EXISTS covers (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type TEXT NOT NULL," + "path TEXT NOT NULL," +"created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"+
                "unique(type, path)" + ")");
    }

    private void createNoteMapsTable(SQLiteDatabase db) {
        // Many-to-many link between labels and notes2. unique(label_id, note_id) allows each pair
        // only once, sort orders notes within a label, and both foreign keys are declared to
        // cascade deletes and id changes from the parent rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS note_maps (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "label_id INTEGER NOT NULL," +
                "note_id INTEGER NOT NULL," +
                "sort INTEGER NOT NULL DEFAULT 0," +
                "foreign key(label_id) references labels(_id) on delete cascade on update cascade," +
                "foreign key(note_id) references notes2(_id) on delete cascade on update cascade," +
                "unique(label_id, note_id)" + ")");
    }

    private void createLabelWidgetsTable(SQLiteDatabase db) {
        // widget_id is unique, so each widget id has at most one row here; label_id defaults to 0
        // and widget_alpha to 1.0.
        db.execSQL("CREATE TABLE IF NOT EXISTS label_widgets (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "label_id INTEGER NOT NULL DEFAULT 0," +
                "widget_id INTEGER NOT NULL UNIQUE," +
                "widget_skin INTEGER NOT NULL DEFAULT 0," +
                "widget_alpha real NOT NULL DEFAULT 1" + ")");
    }

    private void createLabelsTable(SQLiteDatabase db) {
        // All date columns hold epoch milliseconds, and lock_date and trash_date start at 0;
        // widget_ids and cover_path are the only nullable columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS labels (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT NOT NULL," +
                "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"+
                "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"+
                "lock_date INTEGER NOT NULL DEFAULT 0," +
                "trash_date INTEGER NOT NULL DEFAULT 0," +
                "widget_ids TEXT," +
                "cover_id INTEGER NOT NULL DEFAULT 0,"+
                "cover_path TEXT," +
                "sort INTEGER NOT NULL DEFAULT 0" + ")");
    }

    private void createNotes2Table(SQLiteDatabase db) {
        // data_version has no default, so every insert must supply it (insertDefaultData passes
        // 1). sync_id is NOT NULL and UNIQUE, so each note needs its own value and a duplicate
        // insert fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS notes2 (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT NOT NULL DEFAULT ''," +
                "data TEXT NOT NULL DEFAULT ''," +
                "data_version INTEGER NOT NULL," +
                "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"+
                "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"+
                "show_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"+
                "calendar INTEGER NOT NULL DEFAULT 0," +
                "lock_date INTEGER NOT NULL DEFAULT 0," +
                "trash_date INTEGER NOT NULL DEFAULT 0," +
                "archive_date INTEGER NOT NULL DEFAULT 0," +
                "pin_date INTEGER NOT NULL DEFAULT 0," +
                "favorite_date INTEGER NOT NULL DEFAULT 0," +
                "alert_date INTEGER NOT NULL DEFAULT 0," +
                "repeat_type INTEGER NOT NULL DEFAULT 0," +
                "font_name TEXT," +
                "cover_id INTEGER NOT NULL DEFAULT 0,"+
                "cover_path TEXT," +
                "sort INTEGER NOT NULL DEFAULT 0," +
                "sync_id TEXT NOT NULL UNIQUE" + ")");
    }


    private void createNoteWidgetsTable(SQLiteDatabase db) {
        // One row per widget_id, as in label_widgets; here widget_type defaults to -1 and
        // widget_text_size to 14.
        db.execSQL("CREATE TABLE IF NOT EXISTS note_widgets (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "note_id INTEGER NOT NULL DEFAULT 0," +
                "widget_id INTEGER NOT NULL UNIQUE," +
                "widget_type INTEGER NOT NULL DEFAULT -1," +
                "widget_skin INTEGER NOT NULL DEFAULT 0," +
                "widget_alpha real NOT NULL DEFAULT 1," +
                "widget_text_size INTEGER NOT NULL DEFAULT 14" + ")");
    }

    /**
     * Maps each notes2 row through BaseDao.cursorToNote and returns an empty list for an empty
     * table. The finally block closes the cursor even if mapping a row throws.
     */
    private List<Note> queryAllNotes(SQLiteDatabase db) {
        List<Note> notes = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from notes2", null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    Note note = BaseDao.cursorToNote(c);
                    notes.add(note);
                }
            }
        } finally {
            DbUtils.closeCursor(c);
        }

        return notes;
    }

    /**
     * Writes back only the data column of each note, matching rows by _id, all inside one
     * transaction so the batch is applied together.
     */
    private void updateNoteData(SQLiteDatabase db, List<Note> notes) {
        try {
            db.beginTransaction();
            // One ContentValues is reused for every note: each put replaces the previous note's
            // data, so no update carries a stale value.
            ContentValues values = new ContentValues();
            for (Note note : notes) {
                values.put("data", note.getData());
                String where = "_id = " + note.getId();
                db.update("notes2", values, where, null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.endTransaction(db);
        }
    }

    @Override
    public void insertDefaultData(Context context, SQLiteDatabase db) {
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("title", context.getString(R.string.lables_personal));
        values.put("created_date", time);
        values.put("modified_date", time);
        values.put("sort", 0);
        db.insert("labels", null, values);

        values.clear();
        values.put("title", context.getString(R.string.lables_shopping));
        // The +1 and +2 ms offsets give the three labels distinct, increasing created dates that
        // follow their sort values 0, 1 and 2.
        values.put("created_date", time + 1);
        values.put("modified_date", time + 1);
        values.put("sort", 1);
        db.insert("labels", null, values);

        values.clear();
        values.put("title", context.getString(R.string.labels_task));
        values.put("created_date", time + 2);
        values.put("modified_date", time + 2);
        values.put("sort", 2);
        db.insert("labels", null, values);

        // The welcome note's body is a list of two editor entities, a title entity and a text
        // entity carrying span info, serialised to JSON for the data column.
        List<DataEntity> entities = new ArrayList<>(2);
        DataEntity entity = new DataEntity(EntityType.TEXT_TITLE);
        entity.setText(context.getString(R.string.default_note_title));
        entities.add(entity);

        DataEntity entity1 = new DataEntity();
        entity1.setText(context.getString(R.string.default_note));
        entity1.setSpan(context.getString(R.string.span_info));
        entities.add(entity1);

        values.clear();
        // The notes2 title column repeats the text of the title entity.
        values.put("title", entity.getText());
        values.put("data", NoteRawJsonUtil.toJson(entities));
        values.put("data_version", 1);
        values.put("created_date", time);
        values.put("modified_date", time);
        values.put("font_name", "system");
        values.put("cover_id", ThemeCategories.defaultStyle.getId());
        // Fixed sync_id. Because the column is UNIQUE, this seed note can be inserted only once
        // per database.
        values.put("sync_id", "preset-sync-id-note-default");
        db.insert("notes2", null, values);
    }


    @Override
    public void createTables(Context context, SQLiteDatabase db) {
        createLabelsTable(db);
        createNotes2Table(db);
        createNoteMapsTable(db);
        //创建小部件标签数据表
        createLabelWidgetsTable(db);
        //创建小部件笔记数据表
        createNoteWidgetsTable(db);
        createCoversTable(db);
    }

    @Override
    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 25) {
            new SchemaUpgrade24().upgrade(context, db, oldVersion, newVersion);
        }

        // Each note goes through NoteFormatConverter.applyFormatting, and only notes for which it
        // returns true are collected, so unchanged notes cause no writes. For example, 10 notes
        // with 3 returning true give 3 updates in one transaction.
        List<Note> list = queryAllNotes(db);
        List<Note> changedNotes = new ArrayList<>();
        if (!list.isEmpty()) {
            for (Note tbNote : list) {
                if (NoteFormatConverter.applyFormatting(context, tbNote)) {
                    changedNotes.add(tbNote);
                }
            }
        }
        if (!changedNotes.isEmpty()) {
            updateNoteData(db, changedNotes);
        }
    }
}
