/*
 * Builds and restores the version-1 backup, which holds only folder and note JSON. writeData reads
 * folders and notes from the database, serializes them with Gson and writes two entries to the
 * stream: folders first, then notes. readData reads the two entries in that same order and parses
 * them into a BackupData, which applyData passes to restoreFolders. restoreFolders runs in one
 * transaction and assigns each backup note to a local folder, matching folders by title.
 */
package backup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;
import com.lb.library.CollectionUtil;

import app.backup.BackupCallback;
import app.backup.BackupStreams;
import app.backup.BackupTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.JsonUtils;

import app.util2.DbUtils;
import app.util2.Logger2;

import app.database2.DatabaseManager;

import notes.dao.NoteDao;

import notes.dao.LegacyNoteMapper;

public class BackupVersion1 extends BackupTask<BackupVersion1.BackupData, BackupVersion1.BackupData> {
    private LegacyNoteMapper converter;

    /**
     * Carries the parsed lists from readData to applyData; BackupVersion2.upgradeFromVersion1
     * takes this type when an older backup is read.
     */
    public static class BackupData {
        public List<NoteFolder> folders;
        public List<Note> notes;

        public BackupData(List<NoteFolder> folders, List<Note> notes) {
            this.folders = folders;
            this.notes = notes;
        }
    }

    public BackupVersion1(BackupCallback callback) {
        super(callback);
        converter = new LegacyNoteMapper();
    }

    @Override
    public int getVersion() {
        // BackupVersion2.readData compares an incoming version against 2 and hands anything lower
        // to this class.
        return 1;
    }

    @Override
    public void writeData(OutputStream os) {

        SQLiteDatabase database = null;
        List<NoteFolder> folders;
        List<Note> notes;
        try {
            database = DatabaseManager.getInstance().openDatabase();
            folders = converter.loadFolders(database);
            // Restore walks this list in order, so folders are inserted in the reverse of the
            // order loadFolders returned.
            Collections.reverse(folders);
            notes = converter.loadNotes(database);
            reportProgress(5);
        } finally {
            // The database is released before serialization and stream writing, so it is not held
            // during the slower steps.
            DatabaseManager.getInstance().closeDatabase();
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonFolders = gson.toJson(folders);
        reportProgress(10);
        String jsonNotes = gson.toJson(notes);
        reportProgress(30);
        // readData reads these entries back in this order, so folders must stay first and notes
        // second.
        BackupStreams.writeEntryName(os, jsonFolders);
        reportProgress(40);
        BackupStreams.writeEntryName(os, jsonNotes);
        reportProgress(80);
    }


    @Override
    protected void applyData(BackupData data) {
        restoreFolders(data.folders, data.notes);
    }

    @Override
    public BackupData readData(InputStream is, int version) {
        // The version argument is not used here; the stream must start with the folders entry,
        // then the notes entry.
        String foldersStr = BackupStreams.readEntryName(is);
        reportProgress(10);
        String notesStr = BackupStreams.readEntryName(is);
        reportProgress(30);
        List<NoteFolder> folders = JsonUtils.parseJsonList(foldersStr, NoteFolder.class);
        reportProgress(40);
        List<Note> notes = JsonUtils.parseJsonList(notesStr, Note.class);
        reportProgress(80);
        return new BackupData(folders, notes);
    }

    private void restoreFolders(List<NoteFolder> dataFolders, final List<Note> dataNotes) {
        // With nothing to restore, no database is opened and no transaction is started.
        if (dataFolders.isEmpty() && dataNotes.isEmpty()) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = DatabaseManager.getInstance().openDatabase();
            // One transaction covers every insert; a failure ends it unmarked and reaches the
            // caller.
            database.beginTransaction();
            for (NoteFolder folder : dataFolders) {
                List<Note> contentNotes = new ArrayList<>();
                // A final copy is needed for the anonymous filter, and it keeps the backup id
                // because folder may be reassigned below.
                final NoteFolder oldFolder = folder;
                CollectionUtil.moveMatching(dataNotes, contentNotes, new CollectionUtil.Filter<Note>() {
                    @Override
                    public boolean accept(Note note) {
                        // Matching uses the backup's folder ids, before any folder gets a local
                        // id.
                        return note.getFolderId() == oldFolder.getId();
                    }
                });
                // A local folder with the same title absorbs the notes, so a folder named "Work"
                // with backup id 7 sends its notes to the local "Work" with id 3.
                NoteFolder other = findFolderByTitle(folder.getTitle());
                if (other == null) {
                    insertFolder(folder);
                } else {
                    folder = other;
                }
                if (!contentNotes.isEmpty()) {
                    for (Note note : contentNotes) {
                        note.setFolderId(folder.getId());
                    }
                    NoteDao.getInstance().insertNotes(contentNotes);
                }
            }
            // Notes whose folder id matched no backup folder are stored with folder id 0.
            if (!dataNotes.isEmpty()) {
                for (Note note : dataNotes) {
                    note.setFolderId(0L);
                }
                NoteDao.getInstance().insertNotes(dataNotes);
            }
            database.setTransactionSuccessful();
        } finally {
            DbUtils.endTransaction(database);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Returns the first local folder with this exact title, or null; an exception is logged and
     * also gives null, so the caller then inserts a new folder.
     */
    private NoteFolder findFolderByTitle(String title) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            cursor = db.rawQuery("select * from notes_folder where title = ?", new String[]{title});
            if (cursor != null && cursor.moveToFirst()) {
                return converter.cursorToFolder(cursor);
            }
        } catch (Exception e) {
            Logger2.logError("BackupVersion1", e);
        } finally {
            DbUtils.closeCursor(cursor);
            DatabaseManager.getInstance().closeDatabase();
        }
        return null;
    }

    private void insertFolder(NoteFolder folder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            ContentValues values = converter.folderToValues(folder);

            long result = db.insert("notes_folder", null, values);
            if (result == -1) {
                // No row was added, so the folder's notes go to folder id 0.
                folder.setId(0L);
                return;
            }
            // The new id is read as the largest _id in the table; the insert's row id is used only
            // when this query returns no row.
            cursor = db.rawQuery("select max(_id) from notes_folder", null);
            if (cursor != null && cursor.moveToFirst()) {
                folder.setId(cursor.getLong(0));

            } else {
                folder.setId(result);
            }

        } catch (Exception e) {
            // A thrown exception leaves the folder's backup id in place, and its notes are then
            // stored under that id.
            Logger2.logError("BackupVersion1", e);
        } finally {
            DbUtils.closeCursor(cursor);
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
