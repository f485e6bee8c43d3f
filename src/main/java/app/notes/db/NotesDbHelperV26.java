/*
 * Builds and migrates the note database at schema level 26. Compared with level 25, it adds
 * shortcut and calendar widget tables and a text-size column for label widgets. createTables
 * creates all eight tables with CREATE TABLE IF NOT EXISTS, and insertDefaultData seeds the same
 * three labels and welcome note as level 25. onUpgrade delegates to NotesDbHelperV25 for older
 * databases, which itself chains to earlier steps, and then applies the level-26 changes.
 */
package app.notes.db;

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

public class NotesDbHelperV26 extends DbMigrationStep {

    private void createCalendarWidgetsTable(SQLiteDatabase db) {
        // One row per widget_id. selected_date defaults to now in milliseconds at second
        // precision, and widget_type defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS calendar_widgets (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "widget_id INTEGER NOT NULL UNIQUE," +
                "widget_type INTEGER NOT NULL DEFAULT 0," +
                "selected_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"+
                "widget_skin INTEGER NOT NULL DEFAULT 0," +
                "widget_alpha real NOT NULL DEFAULT 1," +
                "widget_text_size INTEGER NOT NULL DEFAULT 14" + ")");
    }
    private void createCoversTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS covers (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type TEXT NOT NULL," + "path TEXT NOT NULL," +"created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"+
                "unique(type, path)" + ")");
    }

    private void createNoteMapsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS note_maps (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "label_id INTEGER NOT NULL," +
                "note_id INTEGER NOT NULL," +
                "sort INTEGER NOT NULL DEFAULT 0," +
                "foreign key(label_id) references labels(_id) on delete cascade on update cascade," +
                "foreign key(note_id) references notes2(_id) on delete cascade on update cascade," +
                "unique(label_id, note_id)" + ")");
    }

    private void createLabelWidgetsTable(SQLiteDatabase db) {
        // Differs from level 25 only by widget_text_size with default 16. onUpgrade adds the same
        // column with ALTER TABLE, so fresh and upgraded databases end with identical columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS label_widgets (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "label_id INTEGER NOT NULL DEFAULT 0," +
                "widget_id INTEGER NOT NULL UNIQUE," +
                "widget_skin INTEGER NOT NULL DEFAULT 0," +
                "widget_alpha real NOT NULL DEFAULT 1," +
                "widget_text_size INTEGER NOT NULL DEFAULT 16" + ")");
    }

    private void createLabelsTable(SQLiteDatabase db) {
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
        // Same notes2 layout as level 25: data_version has no default and sync_id must be unique.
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
        db.execSQL("CREATE TABLE IF NOT EXISTS note_widgets (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "note_id INTEGER NOT NULL DEFAULT 0," +
                "widget_id INTEGER NOT NULL UNIQUE," +
                "widget_type INTEGER NOT NULL DEFAULT -1," +
                "widget_skin INTEGER NOT NULL DEFAULT 0," +
                "widget_alpha real NOT NULL DEFAULT 1," +
                "widget_text_size INTEGER NOT NULL DEFAULT 14" + ")");
    }

    private void createShortcutWidgetsTable(SQLiteDatabase db) {
        // Smallest widget table: it holds only the widget id, skin and alpha, with one row per
        // widget_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS shortcut_widgets (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "widget_id INTEGER NOT NULL UNIQUE," +
                "widget_skin INTEGER NOT NULL DEFAULT 0," +
                "widget_alpha real NOT NULL DEFAULT 1" + ")");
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

        List<DataEntity> entities = new ArrayList<>(2);
        DataEntity entity = new DataEntity(EntityType.TEXT_TITLE);
        entity.setText(context.getString(R.string.default_note_title));
        entities.add(entity);

        DataEntity entity1 = new DataEntity();
        entity1.setText(context.getString(R.string.default_note));
        entity1.setSpan(context.getString(R.string.span_info));
        entities.add(entity1);

        values.clear();
        values.put("title", entity.getText());
        values.put("data", NoteRawJsonUtil.toJson(entities));
        values.put("data_version", 1);
        values.put("created_date", time);
        values.put("modified_date", time);
        values.put("font_name", "system");
        values.put("cover_id", ThemeCategories.defaultStyle.getId());
        // The fixed sync_id falls under the UNIQUE constraint, so this seed note can be inserted
        // only once per database.
        values.put("sync_id", "preset-sync-id-note-default");
        db.insert("notes2", null, values);
    }

    @Override
    public void createTables(Context context, SQLiteDatabase db) {
        createLabelsTable(db);
        createNotes2Table(db);
        //创建笔记标签映射数据表
        createNoteMapsTable(db);
        //创建小部件标签数据表
        createLabelWidgetsTable(db);
        createNoteWidgetsTable(db);
        //创建快捷小部件数据表
        createShortcutWidgetsTable(db);
        //创建日历小部件
        createCalendarWidgetsTable(db);
        createCoversTable(db);
    }

    @Override
    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 26) {
            new NotesDbHelperV25().onUpgrade(context, db, oldVersion, newVersion);
        }
        // Existing label widget rows receive widget_text_size 16 through the column default.
        db.execSQL("ALTER TABLE label_widgets ADD widget_text_size INTEGER NOT NULL DEFAULT 16");
        // Swaps label_id values 0 and -1 in one statement. Each row's CASE reads that row's old
        // value, so no temporary value is needed; for example, rows 0, -1 and 5 become -1, 0 and
        // 5.
        db.execSQL("UPDATE label_widgets SET label_id = CASE WHEN label_id = 0 THEN -1 WHEN label_id = -1 THEN 0 ELSE label_id END");
        // These two tables are new at level 26, so upgraded databases gain them here; IF NOT
        // EXISTS leaves an existing table untouched.
        createShortcutWidgetsTable(db);
        createCalendarWidgetsTable(db);
    }

}
