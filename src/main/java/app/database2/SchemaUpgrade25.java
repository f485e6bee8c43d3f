/*
 * Defines the note database at schema version 25, with the same tables and seed rows as the
 * version 24 step. For any oldVersion below 25, upgrade first runs the version 24 upgrade, which
 * itself runs version 23's for databases below 23. It then loads every notes2 row as a Note
 * through queryAllNotes and hands each one to NoteFormatConverter. The notes it reports as changed
 * are passed to updateNoteData, which writes only their data column back by _id inside one
 * transaction.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dao.BaseDao;
import app.backup2.NoteFormatConverter;
import app.util2.DbUtils;

import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import doodle.ThemeCategories;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

/**
 * Schema step for version 25. Its upgrade rewrites the data column of notes that
 * NoteFormatConverter.applyFormatting flags.
 */
public class SchemaUpgrade25 extends SchemaStep {

    private void createCoversTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS covers (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT NOT NULL,path TEXT NOT NULL,created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),unique(type, path))");
    }



    private void createNoteMapsTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS note_maps (_id INTEGER PRIMARY KEY AUTOINCREMENT,label_id INTEGER NOT NULL,note_id INTEGER NOT NULL,sort INTEGER NOT NULL DEFAULT 0,foreign key(label_id) references labels(_id) on delete cascade on update cascade,foreign key(note_id) references notes2(_id) on delete cascade on update cascade,unique(label_id, note_id))");
    }

    private void createLabelWidgetsTable(SQLiteDatabase sQLiteDatabase) {
        // Same shape as the table that the version 24 upgrade creates, so a fresh install and a
        // migrated database end up with matching label_widgets columns.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS label_widgets (_id INTEGER PRIMARY KEY AUTOINCREMENT,label_id INTEGER NOT NULL DEFAULT 0,widget_id INTEGER NOT NULL UNIQUE,widget_skin INTEGER NOT NULL DEFAULT 0,widget_alpha real NOT NULL DEFAULT 1)");
    }

    private void createLabelsTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS labels (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT NOT NULL,created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),lock_date INTEGER NOT NULL DEFAULT 0,trash_date INTEGER NOT NULL DEFAULT 0,widget_ids TEXT,cover_id INTEGER NOT NULL DEFAULT 0,cover_path TEXT,sort INTEGER NOT NULL DEFAULT 0)");
    }

    private void createNotesTable(SQLiteDatabase sQLiteDatabase) {
        // data_version has no default, and sync_id must be unique, so every inserted note must
        // supply both.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS notes2 (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT NOT NULL DEFAULT '',data TEXT NOT NULL DEFAULT '',data_version INTEGER NOT NULL,created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),show_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),calendar INTEGER NOT NULL DEFAULT 0,lock_date INTEGER NOT NULL DEFAULT 0,trash_date INTEGER NOT NULL DEFAULT 0,archive_date INTEGER NOT NULL DEFAULT 0,pin_date INTEGER NOT NULL DEFAULT 0,favorite_date INTEGER NOT NULL DEFAULT 0,alert_date INTEGER NOT NULL DEFAULT 0,repeat_type INTEGER NOT NULL DEFAULT 0,font_name TEXT,cover_id INTEGER NOT NULL DEFAULT 0,cover_path TEXT,sort INTEGER NOT NULL DEFAULT 0,sync_id TEXT NOT NULL UNIQUE)");
    }

    private void createNoteWidgetsTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS note_widgets (_id INTEGER PRIMARY KEY AUTOINCREMENT,note_id INTEGER NOT NULL DEFAULT 0,widget_id INTEGER NOT NULL UNIQUE,widget_type INTEGER NOT NULL DEFAULT -1,widget_skin INTEGER NOT NULL DEFAULT 0,widget_alpha real NOT NULL DEFAULT 1,widget_text_size INTEGER NOT NULL DEFAULT 14)");
    }

    /**
     * The query has no WHERE clause, so it loads every note, including those in trash or archive.
     * Unlike getActiveLabels in the version 24 step, there is no catch: an exception from the
     * query or from cursorToNote reaches upgrade after finally closes the cursor.
     */
    private List<Note> queryAllNotes(SQLiteDatabase sQLiteDatabase) {
        ArrayList notes = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = sQLiteDatabase.rawQuery("select * from notes2", null);
            if (cursor != null) {
                // An empty table skips the loop and returns an empty list.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        notes.add(BaseDao.cursorToNote(cursor));
                    }
                }
            }
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return notes;
    }

    private void updateNoteData(SQLiteDatabase sQLiteDatabase, List<Note> notes) {
        try {
            // All updates share one transaction and commit together. An exception is printed, and
            // the transaction ends without being marked successful, so every update in this call
            // is dropped.
            sQLiteDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (Note note : notes) {
                // Only the data key is ever put, and each put overwrites the previous note's
                // value, so no other column is changed.
                contentValues.put("data", note.getData());
                // The selection string is built from the numeric id, so id 42 gives "_id = 42" and
                // no selection arguments are needed.
                sQLiteDatabase.update("notes2", contentValues, "_id = " + note.getId(), null);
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
        // Same creation order as the version 24 step: labels and notes2 come before note_maps,
        // which references them.
        createLabelsTable(sQLiteDatabase);
        createNotesTable(sQLiteDatabase);
        createNoteMapsTable(sQLiteDatabase);
        createLabelWidgetsTable(sQLiteDatabase);
        createNoteWidgetsTable(sQLiteDatabase);
        createCoversTable(sQLiteDatabase);
    }


    @Override
    public void insertDefaults(Context context, SQLiteDatabase sQLiteDatabase) {
        // Seeds the same three labels and welcome note as the earlier steps. Label created dates
        // are offset by 0, 1 and 2 ms so they follow sort order 0, 1, 2.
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
        // Fixed sync_id: the UNIQUE constraint allows this preset note to be inserted only once
        // per database.
        values.put("sync_id", "preset-sync-id-note-default");
        sQLiteDatabase.insert("notes2", null, values);

    }


    @Override
    public void upgrade(Context context, SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // This branch runs for every oldVersion below 25, so the version 24 upgrade always comes
        // before the data rewrite below.
        if (oldVersion < 25) {
            new SchemaUpgrade24().upgrade(context, sQLiteDatabase, oldVersion, newVersion);
        }
        // Only notes the converter reports as changed are collected, so the write step touches no
        // more rows than that.
        List<Note> changedNotes = new ArrayList();
        List<Note> queryAllNotes = queryAllNotes(sQLiteDatabase);
        if (!queryAllNotes.isEmpty()) {
            for (Note note : queryAllNotes) {
                // A note is kept only when applyFormatting returns true, and whatever data the Note
                // then holds is written back. Notes returning false are left untouched.
                if (NoteFormatConverter.applyFormatting(context, note)) {
                    changedNotes.add(note);
                }
            }
        }
        // Skipped when no note changed, so no empty transaction is opened.
        if (!changedNotes.isEmpty()) {
            updateNoteData(sQLiteDatabase, changedNotes);
        }
    }
}
