/*
 * Defines the note database at schema version 24, with the version 23 table set plus a
 * label_widgets table, and the same seed rows. For databases below 23, upgrade first runs
 * SchemaUpgrade23's upgrade. It then creates label_widgets and fills it from two sources of widget
 * ids. The note widget ids kept in NotePreferences are stored under label_id 0. The '&'-joined
 * widget_ids text of each label whose trash_date is 0 is stored under that label's id.
 * parseWidgetIds turns joined text into ids, and insertLabelWidgets writes them one row per id
 * inside a single transaction.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.core.NotePreferences;
import app.dao.BaseDao;
import app.util2.DbUtils;
import app.util2.StringUtils;
import app.widget2.WidgetConfig;

import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import doodle.ThemeCategories;

import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

public class SchemaUpgrade24 extends SchemaStep {

    private void createCoversTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS covers (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT NOT NULL,path TEXT NOT NULL,created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),unique(type, path))");
    }



    private void createNoteMapsTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS note_maps (_id INTEGER PRIMARY KEY AUTOINCREMENT,label_id INTEGER NOT NULL,note_id INTEGER NOT NULL,sort INTEGER NOT NULL DEFAULT 0,foreign key(label_id) references labels(_id) on delete cascade on update cascade,foreign key(note_id) references notes2(_id) on delete cascade on update cascade,unique(label_id, note_id))");
    }

    private void createLabelWidgetsTable(SQLiteDatabase sQLiteDatabase) {
        // widget_id is UNIQUE, so inserting an id that is already present fails. label_id has no
        // foreign key to labels, which lets upgrade use 0 for rows not tied to a stored label.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS label_widgets (_id INTEGER PRIMARY KEY AUTOINCREMENT,label_id INTEGER NOT NULL DEFAULT 0,widget_id INTEGER NOT NULL UNIQUE,widget_skin INTEGER NOT NULL DEFAULT 0,widget_alpha real NOT NULL DEFAULT 1)");
    }

    private void createLabelsTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS labels (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT NOT NULL,created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),lock_date INTEGER NOT NULL DEFAULT 0,trash_date INTEGER NOT NULL DEFAULT 0,widget_ids TEXT,cover_id INTEGER NOT NULL DEFAULT 0,cover_path TEXT,sort INTEGER NOT NULL DEFAULT 0)");
    }

    private void createNotesTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS notes2 (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT NOT NULL DEFAULT '',data TEXT NOT NULL DEFAULT '',data_version INTEGER NOT NULL,created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),show_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),calendar INTEGER NOT NULL DEFAULT 0,lock_date INTEGER NOT NULL DEFAULT 0,trash_date INTEGER NOT NULL DEFAULT 0,archive_date INTEGER NOT NULL DEFAULT 0,pin_date INTEGER NOT NULL DEFAULT 0,favorite_date INTEGER NOT NULL DEFAULT 0,alert_date INTEGER NOT NULL DEFAULT 0,repeat_type INTEGER NOT NULL DEFAULT 0,font_name TEXT,cover_id INTEGER NOT NULL DEFAULT 0,cover_path TEXT,sort INTEGER NOT NULL DEFAULT 0,sync_id TEXT NOT NULL UNIQUE)");
    }

    private void createNoteWidgetsTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS note_widgets (_id INTEGER PRIMARY KEY AUTOINCREMENT,note_id INTEGER NOT NULL DEFAULT 0,widget_id INTEGER NOT NULL UNIQUE,widget_type INTEGER NOT NULL DEFAULT -1,widget_skin INTEGER NOT NULL DEFAULT 0,widget_alpha real NOT NULL DEFAULT 1,widget_text_size INTEGER NOT NULL DEFAULT 14)");
    }

    // Widget ids are stored joined by '&'; entries that are not positive numbers are skipped.
    private List<Integer> parseWidgetIds(String joinedIds) {
        ArrayList ids = new ArrayList();
        try {
            // Null or empty text returns an empty list without splitting.
            if (!TextUtils.isEmpty(joinedIds)) {
                for (String part : joinedIds.split("&")) {
                    // -1 is passed as the fallback value, and the id > 0 test then rejects it. For
                    // example "3&0&7" gives [3, 7].
                    int id = StringUtils.parseInt(part, -1);
                    if (id > 0) {
                        ids.add(Integer.valueOf(id));
                    }
                }
            }
        } catch (Exception e) {
            // An exception is only printed, and the ids collected before it are still returned.
            e.printStackTrace();
        }
        return ids;
    }

    private void insertLabelWidgets(SQLiteDatabase sQLiteDatabase, long labelId, List<Integer> widgetIds) {
        try {
            // Every row for one label shares one transaction. If an exception skips
            // setTransactionSuccessful, DbUtils.endTransaction in finally ends the transaction
            // without marking it successful, so none of that call's rows are kept.
            sQLiteDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // label_id, skin and alpha are set once before the loop, and only widget_id is
            // replaced per row. Every row from one call therefore shares the default gradient skin
            // and an alpha of 1.0.
            contentValues.put("label_id", Long.valueOf(labelId));
            contentValues.put("widget_skin", Integer.valueOf(WidgetConfig.DEFAULT_GRADIENT_504.getId()));
            contentValues.put("widget_alpha", Float.valueOf(1.0f));
            for (Integer widgetId : widgetIds) {
                contentValues.put("widget_id", widgetId);
                // insert reports a failed row, such as a widget_id already in the table, by
                // returning -1 rather than throwing, so one duplicate id does not stop the
                // remaining ids.
                sQLiteDatabase.insert("label_widgets", null, contentValues);
            }
            sQLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.endTransaction(sQLiteDatabase);
        }
    }


    @Override
    public void createTables(Context context, SQLiteDatabase sQLiteDatabase) {
        // Same order as the version 23 step. labels and notes2 come before note_maps, and
        // label_widgets is added alongside note_widgets.
        createLabelsTable(sQLiteDatabase);
        createNotesTable(sQLiteDatabase);
        createNoteMapsTable(sQLiteDatabase);
        createLabelWidgetsTable(sQLiteDatabase);
        createNoteWidgetsTable(sQLiteDatabase);
        createCoversTable(sQLiteDatabase);
    }


    @Override
    public void insertDefaults(Context context, SQLiteDatabase sQLiteDatabase) {
        // Seeds the same three labels and welcome note as the version 23 step. created dates are
        // offset by 0, 1 and 2 ms so they follow sort order.
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("title", context.getString(R.string.lables_personal));


        values.put("created_date", Long.valueOf(currentTimeMillis));
        values.put("modified_date", Long.valueOf(currentTimeMillis));


        values.put("sort", 0);
        sQLiteDatabase.insert("labels", null, values);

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
        ArrayList entities = new ArrayList(2);
        DataEntity titleEntity = new DataEntity(EntityType.TEXT_TITLE);
        titleEntity.setText(context.getString(R.string.default_note_title));

        entities.add(titleEntity);
        DataEntity textEntity = new DataEntity();
        textEntity.setText(context.getString(R.string.default_note));

        textEntity.setSpan(context.getString(R.string.span_info));
        entities.add(textEntity);
        values.clear();
        values.put("title", titleEntity.getText());
        values.put("data", NoteRawJsonUtil.toJson(entities));
        values.put("data_version", 1);
        values.put("created_date", Long.valueOf(currentTimeMillis));
        values.put("modified_date", Long.valueOf(currentTimeMillis));
        values.put("font_name", "system");
        values.put("cover_id", Integer.valueOf(ThemeCategories.defaultStyle.getId()));
        // Fixed sync_id: the UNIQUE constraint allows this note to be inserted only once per
        // database.
        values.put("sync_id", "preset-sync-id-note-default");
        sQLiteDatabase.insert("notes2", null, values);

    }


    @Override
    public void upgrade(Context context, SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // Databases below 23 first receive the version 23 changes, including the widget styling
        // columns on note_widgets.
        if (oldVersion < 23) {
            new SchemaUpgrade23().upgrade(context, sQLiteDatabase, oldVersion, newVersion);
        }
        // IF NOT EXISTS lets this call succeed when the table already exists.
        createLabelWidgetsTable(sQLiteDatabase);
        // Ids kept in NotePreferences go in first, under label_id 0. Because widget_id is UNIQUE,
        // an id that also appears in a label's widget_ids keeps this label 0 row, and the later
        // insert for it returns -1.
        List<Integer> parseWidgetIds = parseWidgetIds(NotePreferences.getInstance().getAllNoteWidgetId());
        if (!parseWidgetIds.isEmpty()) {
            insertLabelWidgets(sQLiteDatabase, 0L, parseWidgetIds);
        }
        // Only labels with trash_date 0 are migrated. Each label's own widget_ids text becomes
        // rows under that label's id, and a label with no valid ids adds nothing.
        for (Label label : getActiveLabels(sQLiteDatabase)) {
            List<Integer> labelWidgetIds = parseWidgetIds(label.getWidgetIds());
            if (!labelWidgetIds.isEmpty()) {
                insertLabelWidgets(sQLiteDatabase, label.getId(), labelWidgetIds);
            }
        }
    }

    /**
     * Returns every label with trash_date 0, mapped by BaseDao.cursorToLabel. On an exception it
     * returns the labels read so far, and the cursor is closed in finally on both paths.
     */
    public List<Label> getActiveLabels(SQLiteDatabase sQLiteDatabase) {
        ArrayList labels = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = sQLiteDatabase.rawQuery("select * from labels where trash_date == 0", null);
            if (cursor != null) {
                // An empty result skips the loop and returns an empty list.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        labels.add(BaseDao.cursorToLabel(cursor));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return labels;
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return labels;
    }

}
