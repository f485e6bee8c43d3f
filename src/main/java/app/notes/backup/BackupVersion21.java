/*
 * Backs up and restores notes and folders for stream version 2100001, using FontNoteMapper for
 * rows and values. A backup is the folders JSON, then the notes JSON, then the attachments, and
 * write and read keep that order. Streams older than 2100001 are read by BackupVersion20, and
 * their notes are then passed to FontNameMigration.convertLegacySpans. restore inserts within one
 * transaction. It reuses folders that match by title, gives new folders ids above the current
 * maximum, remaps each note to its folder's resulting id, sends unmatched notes to folder 0, and
 * replaces any note sync id that is null or already stored.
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
import notes.dao.FontNoteMapper;
import app.db.migration.FontNameMigration;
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

public class BackupVersion21 extends BaseBackupHandler<BackupVersion21.BackupVersion21Data, BackupVersion20.BackupVersion20Data> {

    private FontNoteMapper dao = new FontNoteMapper();

    public static class BackupVersion21Data {
        public List<NoteFolder> folders;
        public List<Note> notes;

        public BackupVersion21Data(List<NoteFolder> folders, List<Note> notes) {
            this.folders = folders;
            this.notes = notes;
        }
    }

    public BackupVersion21(BackupContext context) {
        super(context);
    }

    @Override
    public int getVersion() {
        return 2100001;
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
    protected void restore(BackupVersion21Data backup) {
        List<NoteFolder> backupFolders = CollectionUtils.nonNullList(backup.folders);
        List<Note> backupNotes = CollectionUtils.nonNullList(backup.notes);
        if (backupFolders.isEmpty() && backupNotes.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().open();
            db.beginTransaction();
            // Timestamps for new folders start at the current time and advance by one per folder:
            // with now at 500, folders get created and modified pairs of 500/501, then 501/502.
            long now = System.currentTimeMillis();
            List<Note> notesInFolders = new ArrayList<Note>(backupNotes.size());
            List<NoteFolder> existingFolders = dao.loadFolders(db);
            // Title lookup of folders already in the database decides reuse, and the set of their
            // sync ids stops a new folder from reusing one already present.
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
            // Sync ids stored by folder title; they are used only for backup folders that arrive
            // without a sync id of their own.
            Map<String, String> titleToSyncId = IdGenerator.loadFolderSyncIds(
                    AppContext.getInstance().getContext());
            // New folders get ids after the current maximum so their notes can be remapped
            long folderIdSeed = queryMaxFolderId(db);
            for (NoteFolder folder : backupFolders) {
                NoteFolder existing = titleIndex.get(folder.getTitle());
                long oldId = folder.getId();
                long newId;
                if (existing == null) {
                    // With a current maximum of 12, the first new folder becomes 13 and the next
                    // 14, regardless of their ids in the backup.
                    newId = ++folderIdSeed;
                    folder.setId(newId);
                    folder.setCreatedDate(now);
                    folder.setModifiedDate(++now);
                    folder.setSyncState(ChangeType.ADDED.getValue());
                    String syncId = folder.getSyncId();
                    if (syncId == null) {
                        // Removing the entry means that two backup folders with the same title
                        // cannot both receive this stored sync id.
                        syncId = titleToSyncId.remove(folder.getTitle());
                    }
                    // A sync id that is missing, or already held by an existing folder, is swapped
                    // for a generated one.
                    if (syncId == null || existingFolderSyncIds.contains(syncId)) {
                        syncId = IdGenerator.generateId();
                    }
                    folder.setSyncId(syncId);
                    ContentValues cv = dao.folderToValues(folder);
                    cv.put("_id", folder.getId());
                    if (db.insert("notes_folder", null, cv) != -1) {
                        newId = folder.getId();
                    } else {
                        // A failed insert gives newId 0, so this folder's notes end up in folder
                        // 0.
                        newId = 0;
                    }
                } else {
                    newId = existing.getId();
                }
                // Notes whose backup folder id equals oldId take newId and leave backupNotes, so
                // no note is remapped twice when a new id happens to equal another folder's old
                // id; for example, notes of folder 2 moving to 13 stay at 13.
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
            // Whatever remains belonged to no restored folder, so it is placed in folder 0 and
            // appended after the filed notes.
            if (!backupNotes.isEmpty()) {
                for (Note note : backupNotes) {
                    note.setFolderId(0L);
                }
                notesInFolders.addAll(backupNotes);
            }
            // The stored sync ids are read once up front; a note keeps its own only when that id
            // is non-null and absent from this set.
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
     * Hands the notes list to FontNameMigration.convertLegacySpans and returns that same list
     * object, together with the folders list unchanged.
     */
    protected BackupVersion21Data upgradeFromV20(BackupVersion20.BackupVersion20Data oldData) {
        Logger2.info("BackupVersion20_00001", "BackupVersion21_00001.onUpgrade");
        FontNameMigration.convertLegacySpans(oldData.notes);
        return new BackupVersion21Data(oldData.folders, oldData.notes);
    }

    /**
     * Yields max(_id) from notes_folder, or 0 if no row comes back or the query throws; the cursor
     * is closed, but the database stays open for the running transaction.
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
     * Gathers every sync_id stored in notes; if the query throws, it returns the ids read up to
     * that point, which may be none.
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
    public BackupVersion21Data read(InputStream in, int version) throws IOException {
        // Older streams go down the chain: a version 2 stream is read by BackupVersion20, which
        // hands it to BackupVersion2, and is then upgraded by upgradeFromV2 and finally by
        // upgradeFromV20.
        if (version < 2100001) {
            return upgradeFromV20(new BackupVersion20(context).read(in, version));
        }
        String foldersJson = StreamUtils.readString(in);
        updateProgress(10);
        String notesJson = StreamUtils.readString(in);
        updateProgress(30);
        List<NoteFolder> folders = JsonUtils.parseList(foldersJson, NoteFolder.class);
        updateProgress(40);
        List<Note> notes = JsonUtils.parseList(notesJson, Note.class);
        updateProgress(60);
        // The notes' paths are rewritten before the attachment entries after the JSON are read
        // into the backup directory.
        NoteAttachments.rewritePaths(notes);
        updateProgress(70);
        StreamUtils.readAttachments(in, FileUtils.getBackupDir(), this);
        updateProgress(80);
        return new BackupVersion21Data(folders, notes);
    }
}
