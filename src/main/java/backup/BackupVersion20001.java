/*
 * Builds and restores the backup format numbered 2000001, which adds sync ids and sync states to
 * folders and notes. writeData writes the same stream layout as version 2: folder JSON, note JSON,
 * then media files. readData sends older versions through BackupVersion2, which in turn sends
 * version 1 to BackupVersion1, and then fills in missing note sync ids. applyData runs one
 * transaction in which new folders get explicit ids above the local maximum, folders are matched
 * by title, and every restored note is inserted as ADDED with a sync id that does not clash with
 * any local note.
 */
package backup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;

import app.backup.BackupStreams;
import app.backup.BackupCallback;
import app.backup.BackupTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cloud.dalvetec.IdGenerator;

import app.event.CollectionUtils2;
import app.event.JsonUtils;

import app.util2.DbUtils;
import app.util2.FileUtils;
import app.util2.Logger2;

import app.database2.DatabaseManager;

import notes.dao.NoteMapper;

import com.lb.library.AppContextHolder;

import change.ChangeType;

public class BackupVersion20001 extends BackupTask<BackupVersion20001.BackupData, BackupVersion2.BackupData> {
    private NoteMapper converter;

    public BackupVersion20001(BackupCallback callback) {
        super(callback);
        converter = new NoteMapper();
    }

    @Override
    public int getVersion() {
        // readData compares incoming versions against this same number to decide whether an
        // upgrade is needed.
        return 2000001;
    }

    @Override
    public void writeData(OutputStream os) {

        SQLiteDatabase database = null;
        List<NoteFolder> folders;
        List<Note> notes;
        try {
            database = DatabaseManager.getInstance().openDatabase();
            folders = converter.loadFolders(database);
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
        LinkedHashSet<String> mediaPaths = MediaPaths.collectMediaPaths(notes);
        for (String path : mediaPaths) {
            BackupStreams.writeFileEntry(os, path, this);
        }
        reportProgress(80);
    }


    @Override
    protected void applyData(final BackupData data) {
        // Null lists from the parsed data are treated as empty.
        final List<NoteFolder> sourceFolders = CollectionUtils2.nonNullList(data.folders);
        final List<Note> sourceNotes = CollectionUtils2.nonNullList(data.notes);
        if (sourceFolders.isEmpty() && sourceNotes.isEmpty()) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = DatabaseManager.getInstance().openDatabase();
            database.beginTransaction();

            // Incremented once per new folder so each inserted folder gets distinct, rising
            // timestamps.
            long currentMillis = System.currentTimeMillis();
            List<Note> restoreNotes = new ArrayList<>(sourceNotes.size());
            List<NoteFolder> localFolders = converter.loadFolders(database);
            // Local folders keyed by title; a backup folder with a title found here is reused
            // instead of inserted.
            final Map<String, NoteFolder> folderMap = CollectionUtils2.toMap(localFolders, new CollectionUtils2.MapFiller<NoteFolder, String, NoteFolder>() {
                @Override
                public void fill(Map<String, NoteFolder> map, NoteFolder folder) {
                    map.put(folder.getTitle(), folder);
                }
            });
            // Sync ids already used by local folders, so a restored folder never takes one of
            // them.
            final Set<String> folderSyncIds = CollectionUtils2.toSet(localFolders, new CollectionUtils2.SetFiller<NoteFolder, String>() {
                @Override
                public void fill(Set<String> set, NoteFolder folder) {
                    set.add(folder.getSyncId());
                }
            });

            // Stored folder sync ids keyed by title, used when a backup folder has none of its
            // own.
            Map<String, String> folderSyncIdMap = IdGenerator.loadFolderSyncIds(AppContextHolder.getInstance().getApplication());
            // New folders take ids after this value: with a local maximum of 5, two new folders
            // get ids 6 and 7.
            long maxFolderId = maxFolderId(database);
            for (NoteFolder sourceFolder : sourceFolders) {
                long sourceFolderId = sourceFolder.getId();
                NoteFolder localFolder = folderMap.get(sourceFolder.getTitle());
                long targetFolderId;
                if (localFolder == null) {
                    ++maxFolderId;
                    sourceFolder.setId(maxFolderId);
                    // The created date takes the current value and the modified date the
                    // incremented one, so with start t the first folder gets t and t+1, the second
                    // t+1 and t+2.
                    sourceFolder.setCreatedDate(currentMillis++);
                    sourceFolder.setModifiedDate(currentMillis);
                    sourceFolder.setSyncState(ChangeType.ADDED.getValue());

                    String folderSyncId = sourceFolder.getSyncId();
                    if (folderSyncId == null) {
                        // Removing the entry means a title's stored sync id is handed out once.
                        folderSyncId = folderSyncIdMap.remove(sourceFolder.getTitle());
                    }
                    // A missing id or one already held by a local folder is replaced with a fresh
                    // IdGenerator id.
                    if (folderSyncId == null || folderSyncIds.contains(folderSyncId)) {
                        folderSyncId = IdGenerator.newId();
                    }
                    sourceFolder.setSyncId(folderSyncId);
                    ContentValues values = converter.folderToValues(sourceFolder);
                    // The id is set explicitly, so notes can be pointed at it without reading it
                    // back after the insert.
                    values.put("_id", sourceFolder.getId());
                    // A failed insert returns -1, and the notes of that folder then go to folder
                    // id 0.
                    targetFolderId = (database.insert("notes_folder", null, values) != -1 ? sourceFolder.getId() : 0);
                } else {
                    targetFolderId = localFolder.getId();
                }

                Iterator<Note> noteIterator = sourceNotes.iterator();
                while (noteIterator.hasNext()) {
                    Note note = noteIterator.next();
                    // Compares against the backup folder id saved before setId changed it; matched
                    // notes leave sourceNotes so they are not handled again.
                    if (note.getFolderId() == sourceFolderId) {
                        note.setFolderId(targetFolderId);
                        restoreNotes.add(note);
                        noteIterator.remove();
                    }
                }
            }
            // Notes whose folder id matched no backup folder get folder id 0.
            if (!sourceNotes.isEmpty()) {
                for (Note note : sourceNotes) {
                    note.setFolderId(0L);
                }
                restoreNotes.addAll(sourceNotes);
            }
            // Read inside the transaction before any note is inserted, so it holds only sync ids
            // that already existed locally.
            Set<String> localSyncIds = querySyncIds(database);
            for (Note note : restoreNotes) {
                note.setSyncState(ChangeType.ADDED.getValue());
                // A note keeps its own sync id unless it is null or already used by a local note.
                if (note.getSyncId() == null || localSyncIds.contains(note.getSyncId())) {
                    note.setSyncId(IdGenerator.newId());
                }
                // The return value is not checked; a failed note insert does not stop the
                // transaction from being marked successful.
                database.insert("notes", null, converter.noteToValues(note));
            }
            reportProgress(90);
            database.setTransactionSuccessful();
        } finally {
            DbUtils.endTransaction(database);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    protected BackupData upgradeFromVersion2(BackupVersion2.BackupData backupData) {
        Logger2.logInfo("BackupVersion20_00001", "BackupVersion20_00001.onUpgrade");

        // A null notes list is handled as empty here.
        List<Note> notes = CollectionUtils2.nonNullList(backupData.notes);

        for(Note note:notes){
            String noteSyncId = note.getSyncId();
            if (noteSyncId == null) {
                noteSyncId = IdGenerator.newId();
                note.setSyncId(noteSyncId);
            }
        }

        // Notes are updated in place, so the same lists are wrapped; folders pass through
        // unchanged.
        return new BackupData(backupData.folders, backupData.notes);
    }

    /**
     * Uses the given handle, so it runs inside the caller's transaction; a missing row or an
     * exception gives 0.
     */
    public long maxFolderId(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select max(_id) from notes_folder", null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Collects the sync_id of every row in notes; an exception is printed and whatever was
     * collected so far is returned.
     */
    public Set<String> querySyncIds(SQLiteDatabase db) {
        Set<String> set = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select sync_id from notes", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    set.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return set;
    }

    @Override
    public BackupData readData(InputStream is, int version) {
        BackupData backupData = null;
        // Older streams go through the chain: BackupVersion2 reads them (itself delegating version
        // 1 to BackupVersion1), then sync ids are filled in.
        if (version < 2000001) {
            BackupVersion2 backupVersion2 = new BackupVersion2(callback);
            BackupVersion2.BackupData data = backupVersion2.readData(is, version);
            backupData = upgradeFromVersion2(data);
        } else {
            String foldersStr = BackupStreams.readEntryName(is);
            reportProgress(10);
            String notesStr = BackupStreams.readEntryName(is);
            reportProgress(30);
            List<NoteFolder> folders = JsonUtils.parseJsonList(foldersStr, NoteFolder.class);
            reportProgress(40);
            List<Note> notes = JsonUtils.parseJsonList(notesStr, Note.class);
            reportProgress(60);
            MediaPaths.rebaseMediaPaths(notes);
            reportProgress(70);
            BackupStreams.extract(is, FileUtils.getRootDir(), this);
            reportProgress(80);
            backupData = new BackupData(folders, notes);
        }
        return backupData;
    }

    public static class BackupData {
        public List<NoteFolder> folders;
        public List<Note> notes;

        public BackupData(List<NoteFolder> folders, List<Note> notes) {
            this.folders = folders;
            this.notes = notes;
        }
    }

}
