/*
 * Backs up and restores note folders and notes, along with the media files the notes use.
 * writeData writes the folders and then the notes as two JSON strings, followed by the media
 * files. readData reads that same layout; for an older version it uses the BackupVersion20001
 * reader and converts the result. applyData merges the data into the local database in one
 * transaction. Folders are matched by title, new folders get ids above the current maximum, notes
 * are moved to their folder's new id, and notes without a backed-up folder go to folder 0. The
 * FontNoteMapper field does all row loading and conversion.
 */
package backup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;
import com.lb.library.AppContextHolder;

import app.backup.BackupCallback;
import app.backup.BackupStreams;
import app.backup.BackupTask;
import notes.dao.FontNoteMapper;
import app.database2.DatabaseManager;
import app.event.CollectionUtils2;
import app.event.JsonUtils;
import change.ChangeType;
import cloud.dalvetec.IdGenerator;
import app.db.migration.FontNameMigration;
import app.util2.DbUtils;
import app.util2.FileUtils;
import app.util2.Logger2;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LegacyNotesBackupTask extends BackupTask<LegacyNotesBackupTask.BackupData, BackupVersion20001.BackupData> {

    public LegacyNotesBackupTask(BackupCallback callback) {
        super(callback);
    }

    @Override
    public int getVersion() {
        // readData treats any version below this number as the older backup format.
        return 2100001;
    }

    @Override
    public void writeData(OutputStream outputStream) {
        // Loading happens inside try/finally so that release() runs even if a load throws.
        List<NoteFolder> folders = null;
        List<Note> notes = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getWritableDb();
            folders = dbHelper.loadFolders(db);
            notes = dbHelper.loadNotes(db);
            reportProgress(5);
        } finally {
            DatabaseManager.getInstance().release();
        }

        // Turning off HTML escaping keeps characters such as < and & literal in the JSON.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String folderText = gson.toJson(folders);
        reportProgress(10);
        String noteText = gson.toJson(notes);
        reportProgress(30);
        // The folders come first and the notes second, and readData must read them in this same
        // order.
        BackupStreams.writeEntryName(outputStream, folderText);
        reportProgress(40);
        BackupStreams.writeEntryName(outputStream, noteText);
        reportProgress(60);

        // The media files follow the two JSON entries. readData extracts whatever remains in the
        // stream into the notes directory.
        Set<String> mediaPaths = MediaPaths.collectMediaPaths(notes);
        for (String mediaPath : mediaPaths) {
            BackupStreams.writeFileEntry(outputStream, mediaPath, this);
        }
        reportProgress(80);
    }

    @Override
    protected void applyData(BackupData backupData) {
        // A null list counts as empty. If both lists are empty, the database is never opened.
        List<NoteFolder> folders = CollectionUtils2.nonNullList(backupData.folders);
        List<Note> notes = CollectionUtils2.nonNullList(backupData.notes);
        if (folders.isEmpty() && notes.isEmpty()) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().getWritableDb();
            db.beginTransaction();

            // The clock moves forward once per new folder. Starting at 1000, folder A gets created
            // 1000 and modified 1001, then folder B gets created 1001 and modified 1002.
            long clock = System.currentTimeMillis();
            List<Note> importNotes = new ArrayList<>(notes.size());
            List<NoteFolder> localFolders = dbHelper.loadFolders(db);
            // If two local folders share a title, the later one replaces the earlier in this map.
            Map<String, NoteFolder> localFolderTitleMap = CollectionUtils2.toMap(localFolders, new CollectionUtils2.MapFiller<NoteFolder, String, NoteFolder>() {
                @Override
                public void fill(Map<String, NoteFolder> map, NoteFolder folder) {
                    map.put(folder.getTitle(), folder);
                }
            });
            Set<String> syncedFolderIds = CollectionUtils2.toSet(localFolders, new CollectionUtils2.SetFiller<NoteFolder, String>() {
                @Override
                public void fill(Set<String> target, NoteFolder folder) {
                    target.add(folder.getSyncId());
                }
            });
            // The map gives sync ids by folder title. An entry is removed when used, so each id is
            // given to at most one folder.
            Map<String, String> titleIdMap = IdGenerator.syncIdsByTitle(AppContextHolder.getInstance().getContext());
            long maxFolderId = queryMaxFolderId(db);
            for (NoteFolder folder : folders) {
                // When a local folder has the same title, it is reused and the backed-up folder is
                // not inserted.
                NoteFolder localFolder = localFolderTitleMap.get(folder.getTitle());

                long oldFolderId = folder.getId();
                long newFolderId;

                if (localFolder == null) {
                    // A new folder's id is one above the largest so far. For example, with a max
                    // of 7, two new folders get 8 and 9.
                    long folderId = maxFolderId + 1;
                    folder.setId(folderId);
                    long folderClock = clock + 1;
                    folder.setCreatedDate(clock);
                    folder.setModifiedDate(folderClock);
                    folder.setSyncState(ChangeType.ADDED.getValue());
                    String syncId = folder.getSyncId();
                    if (syncId == null) {
                        syncId = titleIdMap.remove(folder.getTitle());
                    }
                    // A generated id replaces the sync id when none is found or when it already
                    // belongs to a local folder.
                    if (syncId == null || syncedFolderIds.contains(syncId)) {
                        syncId = IdGenerator.generate();
                    }
                    folder.setSyncId(syncId);

                    ContentValues values = dbHelper.folderToValues(folder);
                    values.put("_id", folder.getId());

                    if (db.insert("notes_folder", null, values) != -1) {
                        newFolderId = folder.getId();
                    } else {
                        // If the insert fails, the notes of that folder go to folder 0, but the id
                        // counter still moves on.
                        newFolderId = 0;
                    }
                    maxFolderId = folderId;
                    clock = folderClock;
                } else {
                    newFolderId = localFolder.getId();
                }

                // Each matched note is moved into importNotes and removed from notes, so that
                // afterwards notes holds only those whose folder was not in the backup.
                for (Iterator<Note> iterator = notes.iterator(); iterator.hasNext(); ) {
                    Note note = iterator.next();
                    if (note.getFolderId() == oldFolderId) {
                        note.setFolderId(newFolderId);
                        importNotes.add(note);
                        iterator.remove();
                    }
                }
            }

            // Notes whose folder was not in the backup are placed in folder 0.
            if (!notes.isEmpty()) {
                for (Note note : notes) {
                    note.setFolderId(0);
                }
                importNotes.addAll(notes);
            }
            Set<String> syncedNoteIds = querySyncIds(db);
            for (Note note : importNotes) {
                note.setSyncState(ChangeType.ADDED.getValue());
                // A note keeps its sync id unless it has none or that id is already in the local
                // notes table.
                if (note.getSyncId() == null || syncedNoteIds.contains(note.getSyncId())) {
                    note.setSyncId(IdGenerator.generate());
                }
                db.insert("notes", null, dbHelper.noteToValues(note));
            }

            reportProgress(90);

            // An exception anywhere above skips this call, so the transaction is never marked
            // successful.
            db.setTransactionSuccessful();
        } finally {
            DbUtils.closeDb(db);
            DatabaseManager.getInstance().release();
        }
    }

    /**
     * The legacy notes' spans are converted by FontNameMigration, and the folders are passed on
     * unchanged.
     */
    protected BackupData upgradeFromOldBackup(BackupVersion20001.BackupData legacyData) {
        Logger2.log("BackupVersion20_00001", "BackupVersion21_00001.onUpgrade");
        FontNameMigration.convertLegacySpans(legacyData.notes);
        return new BackupData(legacyData.folders, legacyData.notes);
    }

    public static class BackupData {
        public List<NoteFolder> folders;
        public List<Note> notes;

        public BackupData(List<NoteFolder> folders, List<Note> notes) {
            this.folders = folders;
            this.notes = notes;
        }
    }

    @Override
    public BackupData readData(InputStream inputStream, int version) {
        if (version < 2100001) {
            // The older reader gets the same callback, so its progress is reported the same way.
            BackupVersion20001.BackupData data = new BackupVersion20001(callback).readData(inputStream, version);
            return upgradeFromOldBackup(data);
        }
        String folderText = BackupStreams.readEntryName(inputStream);
        reportProgress(10);
        String notesText = BackupStreams.readEntryName(inputStream);
        reportProgress(30);
        List<NoteFolder> backupFolders = JsonUtils.parseJsonList(folderText, NoteFolder.class);
        reportProgress(40);
        List<Note> backupNotes = JsonUtils.parseJsonList(notesText, Note.class);
        reportProgress(60);
        // The media paths are rebased before the files are extracted into the notes directory.
        MediaPaths.rebaseMediaPaths(backupNotes);
        reportProgress(70);
        BackupStreams.extract(inputStream, FileUtils.getNotesDir(), this);
        reportProgress(80);
        return new BackupData(backupFolders, backupNotes);
    }

    private FontNoteMapper dbHelper = new FontNoteMapper();

    /**
     * On an empty table max(_id) is NULL, which getLong reads as 0, so the first new folder gets
     * id 1. A query error also gives 0.
     */
    public long queryMaxFolderId(SQLiteDatabase db) {
        Cursor cursor = null;
        long id = 0;
        try {
            cursor = db.rawQuery("select max(_id) from notes_folder", null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return id;
    }


    /**
     * This returns every sync_id in the notes table, or an empty set if the query fails.
     */
    public Set<String> querySyncIds(SQLiteDatabase db) {
        Cursor cursor = null;
        Set<String> syncIdList = new HashSet<>();
        try {
            cursor = db.rawQuery("select sync_id from notes", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    syncIdList.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return syncIdList;
    }
}
