/*
 * Backs up and restores notes and folders for stream version 2000001, using NoteMapper for rows
 * and values. write and read handle the folders JSON, the notes JSON and the attachments in that
 * fixed order. Older streams are read by BackupVersion2 and converted by upgradeFromV2. restore
 * runs in one transaction. Folders with new titles get ids above the current maximum, and folders
 * whose titles already exist are reused. Each note moves to its folder's new id, notes with no
 * matching backup folder go to folder 0, and notes get sync ids that do not match any already
 * stored.
 */
package app.notes.backup;

import app.common.AppContext;
import app.util2.DbUtils;
import app.util2.FileUtils;
import app.util2.Logger2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database2.DatabaseManager;
import notes.dao.NoteMapper;
import app.util.JsonUtils;
import app.util.CollectionUtils;

import change.ChangeType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;

import cloud.dalvetec.IdGenerator;

import archive.BackupContext;
import archive.BaseBackupHandler;
import archive.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackupVersion20 extends BaseBackupHandler<BackupVersion20.BackupVersion20Data, BackupVersion2.BackupVersion2Data> {

    private NoteMapper dao = new NoteMapper();

    public static class BackupVersion20Data {
        public List<NoteFolder> folders;
        public List<Note> notes;

        public BackupVersion20Data(List<NoteFolder> folders, List<Note> notes) {
            this.folders = folders;
            this.notes = notes;
        }
    }

    public BackupVersion20(BackupContext context) {
        super(context);
    }

    @Override
    public int getVersion() {
        return 2000001;
    }

    @Override
    public void write(OutputStream out) throws IOException {
        List<NoteFolder> folderList;
        List<Note> noteList;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().open();
            folderList = dao.loadFolders(db);
            noteList = dao.loadNotes(db);
            updateProgress(5);
        } finally {
            DatabaseManager.getInstance().close();
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String foldersJson = gson.toJson(folderList);
        updateProgress(10);
        String notesJson = gson.toJson(noteList);
        updateProgress(30);
        StreamUtils.writeString(out, foldersJson);
        updateProgress(40);
        StreamUtils.writeString(out, notesJson);
        updateProgress(60);
        for (String path : NoteAttachments.collectAllPaths(noteList)) {
            StreamUtils.writeAttachment(out, path, this);
        }
        updateProgress(80);
    }

    @Override
    protected void restore(BackupVersion20Data backup) {
        List<NoteFolder> backupFolders = CollectionUtils.nonNullList(backup.folders);
        List<Note> backupNotes = CollectionUtils.nonNullList(backup.notes);
        if (backupFolders.isEmpty() && backupNotes.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().open();
            db.beginTransaction();
            // now supplies the timestamps for new folders and advances by one per folder: with now
            // at 1000, the first new folder is created at 1000 and modified at 1001, and the
            // second is created at 1001 and modified at 1002.
            long now = System.currentTimeMillis();
            List<Note> notesInFolders = new ArrayList<Note>(backupNotes.size());
            List<NoteFolder> existingFolders = dao.loadFolders(db);
            // Existing folders keyed by title decide whether a backup folder is reused; their sync
            // ids are gathered so that a new folder does not take one already present.
            Map<String, NoteFolder> titleIndex = CollectionUtils.toMap(existingFolders,
                    new CollectionUtils.MapFiller<NoteFolder, String, NoteFolder>() {
                        @Override
                        public void fill(Map<String, NoteFolder> map, NoteFolder folder) {
                            map.put(folder.getTitle(), folder);
                        }
                    });
            Set<String> existingFolderSyncIds = CollectionUtils.toSet(existingFolders,
                    new CollectionUtils.SetFiller<NoteFolder, String>() {
                        @Override
                        public void fill(Set<String> set, NoteFolder folder) {
                            set.add(folder.getSyncId());
                        }
                    });
            // Sync ids stored per folder title; a backup folder without its own sync id takes the
            // one stored under its title.
            Map<String, String> titleToSyncId = IdGenerator.loadFolderSyncIds(
                    AppContext.getInstance().getContext());
            // New folders get ids after the current maximum so their notes can be remapped
            long folderIdSeed = queryMaxFolderId(db);
            for (NoteFolder folder : backupFolders) {
                NoteFolder existing = titleIndex.get(folder.getTitle());
                long oldId = folder.getId();
                long newId;
                if (existing == null) {
                    // Pre-increment yields the next unused id: with a current maximum of 7, the
                    // first new folder gets 8 and the next gets 9, whatever ids they had in the
                    // backup.
                    newId = ++folderIdSeed;
                    folder.setId(newId);
                    folder.setCreatedDate(now);
                    folder.setModifiedDate(++now);
                    folder.setSyncState(ChangeType.ADDED.getValue());
                    String syncId = folder.getSyncId();
                    if (syncId == null) {
                        // remove rather than get, so a stored sync id is handed to at most one
                        // backup folder with that title.
                        syncId = titleToSyncId.remove(folder.getTitle());
                    }
                    // A missing sync id, or one that an existing folder already has, is replaced
                    // with a newly generated id.
                    if (syncId == null || existingFolderSyncIds.contains(syncId)) {
                        syncId = IdGenerator.generateId();
                    }
                    folder.setSyncId(syncId);
                    ContentValues cv = dao.folderToValues(folder);
                    cv.put("_id", folder.getId());
                    if (db.insert("notes_folder", null, cv) != -1) {
                        newId = folder.getId();
                    } else {
                        // When the insert fails, newId 0 sends this folder's notes to folder 0
                        // rather than to an id with no row.
                        newId = 0;
                    }
                } else {
                    newId = existing.getId();
                }
                // Moves each still-unassigned note whose backup folder id equals oldId to newId
                // and drops it from backupNotes. A note is therefore remapped once even if a later
                // folder's old id equals its new one; for example, folder 3 becoming 8 moves its
                // notes to 8 for good.
                Iterator<Note> iterator = backupNotes.iterator();
                while (iterator.hasNext()) {
                    Note note = iterator.next();
                    if (note.getFolderId() == oldId) {
                        note.setFolderId(newId);
                        notesInFolders.add(note);
                        iterator.remove();
                    }
                }
            }
            // The remaining notes had no matching backup folder, so they go to folder 0 and are
            // inserted after the filed notes.
            if (!backupNotes.isEmpty()) {
                for (Note note : backupNotes) {
                    note.setFolderId(0L);
                }
                notesInFolders.addAll(backupNotes);
            }
            // Note sync ids are read once before any insert; a note keeps its own sync id only if
            // it is non-null and not already in the table.
            Set<String> existingNoteSyncIds = querySyncIds(db);
            for (Note note : notesInFolders) {
                note.setSyncState(ChangeType.ADDED.getValue());
                if (note.getSyncId() == null || existingNoteSyncIds.contains(note.getSyncId())) {
                    note.setSyncId(IdGenerator.generateId());
                }
                db.insert("notes", null, dao.noteToValues(note));
            }
            updateProgress(90);
            db.setTransactionSuccessful();
        } finally {
            DbUtils.endTransaction(db);
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Gives each note without a sync id a generated one and otherwise passes both lists through
     * unchanged.
     */
    protected BackupVersion20Data upgradeFromV2(BackupVersion2.BackupVersion2Data oldData) {
        Logger2.info("BackupVersion20_00001", "BackupVersion20_00001.onUpgrade");
        for (Note note : CollectionUtils.nonNullList(oldData.notes)) {
            if (note.getSyncId() == null) {
                note.setSyncId(IdGenerator.generateId());
            }
        }
        return new BackupVersion20Data(oldData.folders, oldData.notes);
    }

    /**
     * Returns max(_id) of notes_folder, or 0 when there is no row or the query throws; it closes
     * only the cursor and leaves the database open for the caller's transaction.
     */
    public long queryMaxFolderId(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            long maxId = 0L;
            cursor = db.rawQuery("select max(_id) from notes_folder", null);
            if (cursor != null && cursor.moveToFirst()) {
                maxId = cursor.getLong(0);
            }
            return maxId;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        } finally {
            DbUtils.closeCursor(cursor);
        }
    }

    /**
     * Collects every sync_id in the notes table; after an exception it returns whatever was read
     * so far, possibly an empty set.
     */
    public Set<String> querySyncIds(SQLiteDatabase db) {
        Set<String> syncIds = new HashSet<String>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select sync_id from notes", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    syncIds.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return syncIds;
    }

    @Override
    public BackupVersion20Data read(InputStream in, int version) throws IOException {
        // Streams below 2000001 are read by BackupVersion2, which may fall back further, and are
        // then upgraded; for example, a version 2 stream goes through BackupVersion2.read and then
        // upgradeFromV2.
        if (version < 2000001) {
            return upgradeFromV2(new BackupVersion2(context).read(in, version));
        }
        String foldersJson = StreamUtils.readString(in);
        updateProgress(10);
        String notesJson = StreamUtils.readString(in);
        updateProgress(30);
        List<NoteFolder> folders = JsonUtils.parseList(foldersJson, NoteFolder.class);
        updateProgress(40);
        List<Note> notes = JsonUtils.parseList(notesJson, Note.class);
        updateProgress(60);
        // Paths in the notes are rewritten before the attachment entries that follow the JSON are
        // read into the backup directory.
        NoteAttachments.rewritePaths(notes);
        updateProgress(70);
        StreamUtils.readAttachments(in, FileUtils.getBackupDir(), this);
        updateProgress(80);
        return new BackupVersion20Data(folders, notes);
    }
}
