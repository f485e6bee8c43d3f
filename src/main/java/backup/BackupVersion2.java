/*
 * Builds and restores the version-2 backup, which adds media files to the version-1 content.
 * writeData writes the folder and note JSON entries, then one file entry for each media path found
 * in the notes. readData handles version 1 input by delegating to BackupVersion1 and wrapping the
 * result; otherwise it reads the two JSON entries, rewrites media paths to the current storage
 * folders and extracts the remaining file entries. applyData restores through restoreFolders,
 * which matches folders by title in a single transaction.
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

import app.backup.BackupStreams;
import app.backup.BackupCallback;
import app.backup.BackupTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import app.event.JsonUtils;

import app.util2.DbUtils;
import app.util2.FileUtils;
import app.util2.Logger2;

import app.database2.DatabaseManager;

import notes.dao.NoteDao;

import notes.dao.LegacyNoteMapper;

/**
 * The second type argument is the data type that upgradeFromVersion1 accepts.
 */
public class BackupVersion2 extends BackupTask<BackupVersion2.BackupData, BackupVersion1.BackupData> {
    private LegacyNoteMapper converter;

    public BackupVersion2(BackupCallback callback) {
        super(callback);
        converter = new LegacyNoteMapper();
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public void writeData(OutputStream os) {

        SQLiteDatabase database = null;
        List<NoteFolder> folders;
        List<Note> notes;
        try {
            database = DatabaseManager.getInstance().openDatabase();
            folders = converter.loadFolders(database);
            Collections.reverse(folders);
            notes = converter.loadNotes(database);
            reportProgress(5);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonFolders = gson.toJson(folders);
        reportProgress(10);
        String jsonNotes = gson.toJson(notes);
        reportProgress(30);
        BackupStreams.writeEntryName(os, jsonFolders);
        reportProgress(40);
        BackupStreams.writeEntryName(os, jsonNotes);
        reportProgress(60);
        // Paths come from the notes' content, so only files the notes refer to are written, each
        // path once.
        LinkedHashSet<String> mediaPaths = MediaPaths.collectMediaPaths(notes);
        for (String path : mediaPaths) {
            // File entries follow the two JSON entries; readData extracts them only after both
            // JSON entries are read.
            BackupStreams.writeFileEntry(os, path, this);
        }
        reportProgress(80);
    }


    @Override
    protected void applyData(BackupData data) {
        restoreFolders(data.folders, data.notes);
    }

    protected BackupData upgradeFromVersion1(BackupVersion1.BackupData backupData) {
        Logger2.logInfo("BackupVersion2", "BackupVersion2.onUpgrade");
        // The wrapper reuses the same list objects; both formats carry the same fields.
        return new BackupData(backupData.folders, backupData.notes);
    }

    @Override
    public BackupData readData(InputStream is, int version) {
        BackupData backupData = null;
        // A version-1 stream has no media entries, so BackupVersion1 reads it and no path rebasing
        // or extraction happens.
        if (version < 2) {
            BackupVersion1 backupVersion1 = new BackupVersion1(callback);
            BackupVersion1.BackupData data = backupVersion1.readData(is, version);
            backupData = upgradeFromVersion1(data);

        } else {
            String foldersStr = BackupStreams.readEntryName(is);
            reportProgress(10);
            String notesStr = BackupStreams.readEntryName(is);
            reportProgress(30);
            List<NoteFolder> folders = JsonUtils.parseJsonList(foldersStr, NoteFolder.class);
            reportProgress(40);
            List<Note> notes = JsonUtils.parseJsonList(notesStr, Note.class);
            reportProgress(60);
            // Note contents are rewritten before the files are extracted; the notes restored later
            // point at the rebased paths.
            MediaPaths.rebaseMediaPaths(notes);
            reportProgress(70);
            // Everything left in the stream after the notes entry is treated as file entries and
            // extracted under the root directory.
            BackupStreams.extract(is, FileUtils.getRootDir(), this);
            reportProgress(80);
            backupData = new BackupData(folders, notes);
        }
        return backupData;
    }

    private void restoreFolders(List<NoteFolder> dataFolders, final List<Note> dataNotes) {
        // Empty lists on both sides return before the database is opened.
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
                // Kept final for the filter, and still holding the backup id after folder is
                // replaced by a local match.
                final NoteFolder oldFolder = folder;
                CollectionUtil.moveMatching(dataNotes, contentNotes, new CollectionUtil.Filter<Note>() {
                    @Override
                    public boolean accept(Note note) {
                        return note.getFolderId() == oldFolder.getId();
                    }
                });
                // A local folder with the same title is reused and the backup folder is not
                // inserted.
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
            // Notes left over after the loop are stored with folder id 0.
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
     * Gives the first row with this title, or null on no match or on a logged exception.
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
            Logger2.logError("BackupVersion2", e);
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
            // The new folder's id is taken from max(_id), falling back to the row id from insert.
            cursor = db.rawQuery("select max(_id) from notes_folder", null);
            if (cursor != null && cursor.moveToFirst()) {
                folder.setId(cursor.getLong(0));

            } else {
                folder.setId(result);
            }

        } catch (Exception e) {
            // A logged exception leaves the folder's id unchanged.
            Logger2.logError("BackupVersion2", e);
        } finally {
            DbUtils.closeCursor(cursor);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Same fields as BackupVersion1.BackupData, so upgrading only rewraps the lists.
     */
    public static class BackupData {
        public List<NoteFolder> folders;
        public List<Note> notes;

        public BackupData(List<NoteFolder> folders, List<Note> notes) {
            this.folders = folders;
            this.notes = notes;
        }
    }

}
