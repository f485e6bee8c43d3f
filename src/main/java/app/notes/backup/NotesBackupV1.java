/*
 * Backup handler for format version 1. It writes all note folders and then all notes as two Gson
 * JSON strings, and readBackup must read them back in that same order. Restoring merges each
 * backed-up folder into an existing folder with the same title, or inserts it as new. It then
 * gives that folder's notes the folder id found in the database. Notes whose folder is not in the
 * backup are inserted with folder id 0.
 */
package app.notes.backup;

import app.util.CollectionUtils;
import app.util2.DbUtils;
import app.util2.Logger2;

import app.database2.DatabaseManager;
import app.dao2.NoteDao;
import app.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;

import backup.BackupContext;
import backup.BaseBackupHandler;
import backup.StreamUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import notes.dao.LegacyNoteMapper;

public class NotesBackupV1 extends BaseBackupHandler<NotesBackupV1.BackupData, NotesBackupV1.BackupData> {
    /**
     * Loads folders and notes from the database and converts folder rows to and from database
     * values.
     */
    private LegacyNoteMapper folderDao = new LegacyNoteMapper();

    public NotesBackupV1(BackupContext context) {
        super(context);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void writeBackup(OutputStream os) throws IOException {
        List<NoteFolder> folders;
        List<Note> notes;
        try {
            // The database is closed in finally, before the slower JSON step, so that a failed
            // load still releases it.
            SQLiteDatabase db = DatabaseManager.getInstance().open();
            folders = folderDao.loadFolders(db);
            // Folders are written in the reverse of their load order.
            Collections.reverse(folders);
            notes = folderDao.loadNotes(db);
            setProgress(5);
        } finally {
            DatabaseManager.getInstance().close();
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String folderJson = gson.toJson(folders);
        setProgress(10);
        String entityJson = gson.toJson(notes);
        setProgress(30);
        // Write order is folders first, then notes, and readBackup depends on it.
        StreamUtils.writeString(os, folderJson);
        setProgress(40);
        StreamUtils.writeString(os, entityJson);
        setProgress(80);
    }

    @Override
    protected void restoreBackup(BackupData data) {
        restoreFolders(data.folders, data.notes);
    }

    @Override
    public BackupData readBackup(InputStream is, int version) throws IOException {
        String folderJson = StreamUtils.readString(is);
        setProgress(10);
        String entityJson = StreamUtils.readString(is);
        setProgress(30);
        List<NoteFolder> folders = JsonUtils.parseList(folderJson, NoteFolder.class);
        setProgress(40);
        List<Note> notes = JsonUtils.parseList(entityJson, Note.class);
        setProgress(80);
        return new BackupData(folders, notes);
    }

    /**
     * Returns the first folder with exactly this title. On any error it logs and returns null,
     * which makes the caller insert the folder as new.
     */
    private NoteFolder queryFolderByTitle(String title) {
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery("select * from notes_folder where title = ?", new String[]{title});
            if (cursor != null && cursor.moveToFirst()) {
                return folderDao.cursorToFolder(cursor);
            }
        } catch (Exception e) {
            Logger2.error("BackupVersion1", e);
        } finally {
            DbUtils.closeCursor(cursor);
            DatabaseManager.getInstance().close();
        }
        return null;
    }

    private void restoreFolders(List<NoteFolder> folders, List<Note> notes) {
        if (folders.isEmpty() && notes.isEmpty()) {
            return;
        }
        try {
            for (NoteFolder folder : folders) {
                List<Note> folderNotes = new ArrayList<>();
                final NoteFolder source = folder;
                // Moves out of notes every note whose folder id equals this backup folder's id.
                // What is left after the loop are notes with no folder in the backup.
                CollectionUtils.moveIf(notes, folderNotes, new CollectionUtils.Filter<Note>() {
                    @Override
                    public boolean matches(Note item) {
                        return item.getFolderId() == source.getId();
                    }
                });
                // Matching by title merges the backup into an existing folder of that name instead
                // of creating a duplicate.
                NoteFolder existFolder = queryFolderByTitle(folder.getTitle());
                if (existFolder == null) {
                    insertFolder(folder);
                } else {
                    // Switching to the existing row means its database id, and not the backup id,
                    // is given to the notes below.
                    folder = existFolder;
                }
                if (folderNotes.isEmpty()) {
                    continue;
                }
                for (Note note : folderNotes) {
                    note.setFolderId(folder.getId());
                }
                NoteDao.getInstance().insertNotes(folderNotes);
            }
            if (notes.isEmpty()) {
                return;
            }
            for (Note note : notes) {
                // Folder id 0 is used for notes whose folder was not part of the backup.
                note.setFolderId(0L);
            }
            NoteDao.getInstance().insertNotes(notes);
        } catch (Exception e) {
            if (Logger2.debug) {
                e.printStackTrace();
            }
            // Any failure is rethrown unchecked, so the restore stops partway through.
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts the folder and writes the new row id back into it, so restoreFolders can assign that
     * id to the folder's notes. The id is taken from max(_id), with the insert's return value used
     * only when that query gives no row. On an exception the error is only logged, and the folder
     * keeps the id it arrived with.
     */
    private void insertFolder(NoteFolder folder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().open();
            long id = db.insert("notes_folder", null, folderDao.folderToValues(folder));
            cursor = db.rawQuery("select max(_id) from notes_folder", null);
            if (cursor != null && cursor.moveToFirst()) {
                folder.setId(cursor.getLong(0));
            } else {
                folder.setId(id);
            }
        } catch (Exception e) {
            Logger2.error("BackupVersion1", e);
        } finally {
            DbUtils.closeCursor(cursor);
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Holds what readBackup parsed and restoreBackup consumes. restoreFolders removes entries from
     * the notes list.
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
