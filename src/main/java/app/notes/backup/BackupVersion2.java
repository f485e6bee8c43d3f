/*
 * Backs up the notes database to a stream and restores it from one. write loads folders and notes,
 * serialises each list to JSON with Gson, and writes the folders string, then the notes string,
 * then the attachments. read consumes the stream in that same order, and hands streams older than
 * version 2 to NotesBackupV1, whose result upgradeFromLegacy wraps. restore inserts everything in
 * one transaction, reusing a folder that already has the same title and pointing each folder's
 * notes at the id that folder ends up with.
 */
package app.notes.backup;

import app.util.CollectionUtils;
import app.util2.DbUtils;
import app.util2.FileUtils;
import app.util2.Logger2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dao2.NoteDao;
import app.database2.DatabaseManager;
import notes.dao.LegacyNoteMapper;
import app.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;

import archive.BackupContext;
import archive.BaseBackupHandler;
import archive.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The first type argument is what read returns and restore receives; the second is the
 * NotesBackupV1 data that upgradeFromLegacy converts.
 */
public class BackupVersion2 extends BaseBackupHandler<BackupVersion2.BackupVersion2Data, NotesBackupV1.BackupData> {

    private LegacyNoteMapper dao = new LegacyNoteMapper();

    /**
     * Holder that carries the parsed lists from read to restore; the constructor stores the given
     * list references rather than copies.
     */
    public static class BackupVersion2Data {
        public List<NoteFolder> folders;
        public List<Note> notes;

        public BackupVersion2Data(List<NoteFolder> folders, List<Note> notes) {
            this.folders = folders;
            this.notes = notes;
        }
    }

    public BackupVersion2(BackupContext context) {
        super(context);
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public void write(OutputStream out) throws IOException {
        List<NoteFolder> folderList;
        List<Note> noteList;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().open();
            folderList = dao.loadFolders(db);
            // Folders are written in the reverse of the order loadFolders returns them, so restore
            // later inserts them in that reversed order.
            Collections.reverse(folderList);
            noteList = dao.loadNotes(db);
            updateProgress(5);
        } finally {
            DatabaseManager.getInstance().close();
        }
        // HTML escaping is off, so characters such as < and & in titles and bodies appear
        // literally in the JSON.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String foldersJson = gson.toJson(folderList);
        updateProgress(10);
        String notesJson = gson.toJson(noteList);
        updateProgress(30);
        // The folders string must come before the notes string, and both before the attachments,
        // because read consumes them in exactly this order.
        StreamUtils.writeString(out, foldersJson);
        updateProgress(40);
        StreamUtils.writeString(out, notesJson);
        updateProgress(60);
        // Attachment data follows the two JSON strings, with one entry for each path that
        // NoteAttachments.collectAllPaths finds in the notes.
        for (String path : NoteAttachments.collectAllPaths(noteList)) {
            StreamUtils.writeAttachment(out, path, this);
        }
        updateProgress(80);
    }

    @Override
    protected void restore(BackupVersion2Data backup) {
        restoreFolders(backup.folders, backup.notes);
    }

    protected BackupVersion2Data upgradeFromLegacy(NotesBackupV1.BackupData legacyData) {
        Logger2.info("BackupVersion2", "BackupVersion2.onUpgrade");
        return new BackupVersion2Data(legacyData.folders, legacyData.notes);
    }

    @Override
    public BackupVersion2Data read(InputStream in, int version) throws IOException {
        // Versions below 2 are delegated to NotesBackupV1 on the same stream, so a version 1
        // stream never reaches the JSON parsing below.
        if (version < 2) {
            return upgradeFromLegacy(new NotesBackupV1(context).read(in, version));
        }
        String foldersJson = StreamUtils.readString(in);
        updateProgress(10);
        String notesJson = StreamUtils.readString(in);
        updateProgress(30);
        List<NoteFolder> folders = JsonUtils.parseList(foldersJson, NoteFolder.class);
        updateProgress(40);
        List<Note> notes = JsonUtils.parseList(notesJson, Note.class);
        updateProgress(60);
        // Attachment paths inside the notes are rewritten before the attachment files themselves
        // are read from the stream into the backup directory.
        NoteAttachments.rewritePaths(notes);
        updateProgress(70);
        StreamUtils.readAttachments(in, FileUtils.getBackupDir(), this);
        updateProgress(80);
        return new BackupVersion2Data(folders, notes);
    }

    private void restoreFolders(List<NoteFolder> folders, List<Note> notes) {
        if (folders.isEmpty() && notes.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().open();
            // One transaction covers every insert; a failure ends it unmarked and reaches the
            // caller.
            db.beginTransaction();
            for (NoteFolder folder : folders) {
                final List<Note> folderNotes = new ArrayList<>();
                final NoteFolder currentFolder = folder;
                // Gathers the notes whose folder id equals this folder's backup id before
                // insertFolder can replace that id; for example, backup folder 4 collects every
                // note with folder id 4.
                CollectionUtils.collectMatching(notes, folderNotes,
                        new CollectionUtils.Filter<Note>() {
                            @Override
                            public boolean matches(Note note) {
                                return note.getFolderId() == currentFolder.getId();
                            }
                        });
                // Reuse a folder with the same title instead of creating a duplicate
                NoteFolder existing = findFolderByTitle(folder.getTitle());
                // With an existing folder titled Work whose id is 9, the collected notes are moved
                // to folder 9; otherwise they follow the id insertFolder assigns.
                if (existing == null) {
                    insertFolder(folder);
                } else {
                    folder = existing;
                }
                if (!folderNotes.isEmpty()) {
                    for (Note note : folderNotes) {
                        note.setFolderId(folder.getId());
                    }
                    NoteDao.getInstance().insertNotes(folderNotes);
                }
            }
            if (!notes.isEmpty()) {
                for (Note note : notes) {
                    note.setFolderId(0L);
                }
                NoteDao.getInstance().insertNotes(notes);
            }
            db.setTransactionSuccessful();
        } finally {
            DbUtils.endTransaction(db);
            DatabaseManager.getInstance().close();
        }
    }

    private void insertFolder(NoteFolder folder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().open();
            long id = db.insert("notes_folder", null, dao.folderToValues(folder));
            // The id is read back as max(_id); the returned row id is only a fallback
            cursor = db.rawQuery("select max(_id) from notes_folder", null);
            if (cursor != null && cursor.moveToFirst()) {
                folder.setId(cursor.getLong(0));
            } else {
                folder.setId(id);
            }
        } catch (Exception e) {
            Logger2.error("BackupVersion2", e);
        } finally {
            DbUtils.closeCursor(cursor);
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Returns the first folder row whose title equals the argument exactly, or null when nothing
     * matches or the query throws.
     */
    private NoteFolder findFolderByTitle(String title) {
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().open()
                    .rawQuery("select * from notes_folder where title = ?", new String[]{title});
            if (cursor != null && cursor.moveToFirst()) {
                return dao.cursorToFolder(cursor);
            }
        } catch (Exception e) {
            Logger2.error("BackupVersion2", e);
        } finally {
            DbUtils.closeCursor(cursor);
            DatabaseManager.getInstance().close();
        }
        return null;
    }
}
