/*
 * Schema step that adds sync_id and sync_state columns to notes and notes_folder, running
 * NotesDbCreator first when the old version is below 1. After adding the columns, it loads all
 * folders and the notes inside the trash cutoff. assignSyncIds then gives each a sync id and the
 * ADDED state, and each list is written back in its own transaction. createTables and
 * insertDefaults build the schema and seed rows for this version. These helpers are protected, so
 * subclasses can call or replace them.
 */
package app.db.migration;

import app.util.CollectionUtils;
import app.util2.DbUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.oldnotes.editor.entity.BaseEntity;
import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;

import app.database2.SchemaStep;

import change.ChangeType;

import cloud.dalvetec.IdGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.database2.TrashRetention;

import note.codec.NoteEntityCodec;

import note.notepad.todo.notebook.R;

/**
 * Adds sync id and sync state columns to notes and folders.
 */
public class NoteSyncMigration extends SchemaStep {

    /**
     * Folders reuse a known sync id matched by title, otherwise a new one is generated.
     */
    public static void assignSyncIds(Context context, List<NoteFolder> folders, List<Note> notes) {
        // Stored folder sync ids are keyed by title. Removing each match means a second folder
        // with the same title cannot reuse that id and gets a freshly generated one instead.
        if (CollectionUtils.size(folders) > 0) {
            Map<String, String> oldSyncIdMap = IdGenerator.loadFolderSyncIds(context);
            for (NoteFolder noteFolder : folders) {
                String oldSyncId = oldSyncIdMap.remove(noteFolder.getTitle());
                if (oldSyncId != null) {
                    noteFolder.setSyncId(oldSyncId);
                } else {
                    noteFolder.setSyncId(IdGenerator.newId());
                }
                // Every folder and note is marked ADDED, whether its id was reused or new.
                noteFolder.setSyncState(ChangeType.ADDED.getValue());
            }
        }

        if (CollectionUtils.size(notes) > 0) {
            for (Note note : notes) {
                // The note with id 1 gets the same preset id that insertDefaultNote writes. Every
                // other note gets a new id from IdGenerator.
                if (note.getId() == 1) {
                    note.setSyncId("preset-sync-id-note-default");
                } else {
                    note.setSyncId(IdGenerator.newId());
                }
                note.setSyncState(ChangeType.ADDED.getValue());
            }
        }
    }

    /**
     * Loads id and title for every folder, with no filtering. Errors are printed, the partial list
     * is returned, and the cursor is always closed.
     */
    private List<NoteFolder> loadFolders(SQLiteDatabase db) {
        List<NoteFolder> folders = new ArrayList<>();
        Cursor cursor = null;
        NoteFolder folder;
        try {
            cursor = db.rawQuery("select _id, title from notes_folder", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    folder = new NoteFolder();
                    folder.setId(cursor.getLong(0));
                    folder.setTitle(cursor.getString(1));
                    folders.add(folder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return folders;
    }

    /**
     * Only ids are needed, because sync fields do not depend on content. The trash filter matches
     * FontNameMigration, so notes trashed before the cutoff keep a null sync_id.
     */
    private List<Note> loadNotes(SQLiteDatabase db) {
        List<Note> notes = new ArrayList<>();
        Cursor cursor = null;
        Note note;
        try {
            cursor = db.rawQuery("select _id from notes where trash_date == 0 or trash_date > ?", new String[]{String.valueOf(TrashRetention.getTrashCutoffTime())});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    note = new Note();
                    note.setId(cursor.getLong(0));
                    notes.add(note);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return notes;
    }

    /**
     * Writes sync_id and sync_state for every folder in one transaction, using the numeric id in
     * the where clause. An exception skips setTransactionSuccessful.
     */
    private void saveFolders(SQLiteDatabase db, List<NoteFolder> folders) {
        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (NoteFolder folder : folders) {
                contentValues.clear();
                contentValues.put("sync_id", folder.getSyncId());
                contentValues.put("sync_state", folder.getSyncState());
                db.update("notes_folder", contentValues, "_id = " + folder.getId(), null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.endTransaction(db);
        }
    }

    /**
     * Same pattern as saveFolders, applied to the notes table.
     */
    private void saveNotes(SQLiteDatabase db, List<Note> notes) {
        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (Note note : notes) {
                contentValues.clear();
                contentValues.put("sync_id", note.getSyncId());
                contentValues.put("sync_state", note.getSyncState());
                db.update("notes", contentValues, "_id = " + note.getId(), null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.endTransaction(db);
        }
    }

    @Override
    public void insertDefaults(Context context, SQLiteDatabase db) {
        // Both inserts supply sync_id, so the tables from createTables must exist first.
        insertDefaultNote(context, db);
        insertLabels(context, db);
    }

    @Override
    public void createTables(Context context, SQLiteDatabase db) {
        // IF NOT EXISTS lets these run against a database that already has the tables.
        createNoteTable(db);
        createFolderTable(db);
        createWidgetTable(db);
    }

    @Override
    public void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1) {
            // Chains to the base creator before this step's changes.
            new NotesDbCreator().upgrade(context, db, oldVersion, newVersion);
        }

        // SQLite's ALTER TABLE ADD cannot add a UNIQUE column, and NOT NULL needs a non-null
        // default. So these columns are looser than in createTables: sync_id starts as null and
        // sync_state starts as 2 until the rows are saved below.
        db.execSQL("ALTER TABLE notes ADD sync_id TEXT");
        db.execSQL("ALTER TABLE notes ADD sync_state INTEGER default 2");
        db.execSQL("ALTER TABLE notes_folder ADD sync_id TEXT");
        db.execSQL("ALTER TABLE notes_folder ADD sync_state INTEGER default 2");

        List<NoteFolder> folders = loadFolders(db);
        List<Note> notes = loadNotes(db);
        assignSyncIds(context, folders, notes);
        // Empty lists skip the write and its transaction.
        if (!folders.isEmpty()) {
            saveFolders(db, folders);
        }
        if (!notes.isEmpty()) {
            saveNotes(db, notes);
        }
    }

    /**
     * The second label's times are one millisecond later so the unique(created_date,
     * modified_date) pair cannot clash.
     */
    protected void insertLabels(Context context, SQLiteDatabase db) {
        String work = context.getString(R.string.labels_work);
        String home = context.getString(R.string.labels_home);
        long now = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", work);
        contentValues.put("created_date", now);
        contentValues.put("modified_date", now);
        contentValues.put("sorting_time", now);
        contentValues.put("sync_id", "preset-sync-id-label-work");
        contentValues.put("sync_state", ChangeType.ADDED.getValue());
        db.insert("notes_folder", null, contentValues);
        contentValues.clear();
        contentValues.put("title", home);
        contentValues.put("created_date", now + 1);
        contentValues.put("modified_date", now + 1);
        contentValues.put("sorting_time", now + 1);
        contentValues.put("sync_id", "preset-sync-id-label-home");
        contentValues.put("sync_state", ChangeType.ADDED.getValue());
        db.insert("notes_folder", null, contentValues);
    }

    /**
     * Unlike FontNameMigration, this seed sets no title or span info, so title falls back to the
     * column default ''.
     */
    protected void insertDefaultNote(Context context, SQLiteDatabase db) {
        List<BaseEntity> entityList = new ArrayList<>();
        BaseEntity baseEntity = new BaseEntity();
        baseEntity.setContent(context.getString(R.string.default_note));
        entityList.add(baseEntity);
        long now = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put("content", NoteEntityCodec.toJson(entityList));
        contentValues.put("created_date", now);
        contentValues.put("modified_date", now);
        contentValues.put("folder_id", 0);
        contentValues.put("sync_id", "preset-sync-id-note-default");
        contentValues.put("sync_state", ChangeType.ADDED.getValue());
        db.insert("notes", null, contentValues);
    }

    /**
     * sync_id has no default and must be unique, so every insert has to provide one.
     */
    protected void createFolderTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS notes_folder (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT NOT NULL DEFAULT '',"
                + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "lock_date INTEGER NOT NULL DEFAULT 0,"
                + "sorting_time INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "widget_id TEXT,"
                + "sync_id TEXT NOT NULL UNIQUE,"
                + "sync_state INTEGER NOT NULL DEFAULT 2,"
                + "unique(created_date, modified_date)"
                + ")");
    }

    /**
     * This version has no font_name column, and custom_path is NOT NULL with '' as its default.
     */
    protected void createNoteTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS notes (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "folder_id INTEGER NOT NULL DEFAULT 0,"
                + "title TEXT NOT NULL DEFAULT '',"
                + "content TEXT NOT NULL DEFAULT '',"
                + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "alert_date INTEGER NOT NULL DEFAULT 0,"
                + "trash_date INTEGER NOT NULL DEFAULT 0,"
                + "archive_date INTEGER NOT NULL DEFAULT 0,"
                + "pin_date INTEGER NOT NULL DEFAULT 0,"
                + "lock_date INTEGER NOT NULL DEFAULT 0,"
                + "bg_color_id INTEGER NOT NULL DEFAULT 2,"
                + "custom_path TEXT NOT NULL DEFAULT '',"
                + "repeat_type INTEGER NOT NULL DEFAULT 0,"
                + "custom_sort INTEGER NOT NULL DEFAULT 0,"
                + "favorite_note INTEGER NOT NULL DEFAULT 0,"
                + "sync_id TEXT NOT NULL UNIQUE,"
                + "sync_state INTEGER NOT NULL DEFAULT 2,"
                + "unique(created_date, modified_date)"
                + ")");
    }

    /**
     * One row per widget, because widget_id is unique. widget_type is -1 when no value is given.
     */
    protected void createWidgetTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS notewidget (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "note_id INTEGER NOT NULL DEFAULT 0,"
                + "widget_id INTEGER  UNIQUE NOT NULL,"
                + "widget_type INTEGER NOT NULL DEFAULT -1"
                + ")");
    }

}
