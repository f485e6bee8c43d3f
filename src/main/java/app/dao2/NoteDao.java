/*
 * Inserts a batch of notes in one transaction through a single lazily created instance. Each note
 * is stamped with a fresh sync id and the ADDED change state before its row is written, and the
 * database is closed and the helper released whether the batch succeeds or fails.
 */
package app.dao2;

import app.util2.DbUtils;
import app.util2.Logger2;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.oldnotes.entity.Note;

import cloud.dalvetec.IdGenerator;

import java.util.List;

import change.ChangeType;

public class NoteDao extends BaseNoteDao {
    
    // クラス変数(Singleton) - - - - -
    private static NoteDao instance;
    
    // コンストラクタ - - - -
    private NoteDao() {
    }
    
    // クラスメソッド - - - -
    public static NoteDao getInstance() {
        // The check is repeated inside the lock so two threads racing past the first check still
        // create only one instance.
        if (instance == null) {
            synchronized (NoteDao.class) {
                if (instance == null) {
                    instance = new NoteDao();
                }
            }
        }
        return instance;
    }

    public void insertNotes(List<Note> notes) {
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            database.beginTransaction();
            for (Note note : notes) {
                // Mutates the caller's Note objects, so after the call they carry the sync id and
                // state that were stored.
                note.setSyncId(IdGenerator.generate());
                note.setSyncState(ChangeType.ADDED.getValue());
                database.insert("notes", null, contentValuesOf(note));
            }
            // Reached only after every insert in the loop has returned without throwing; an
            // exception skips it.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the caller gets no signal that the
            // batch failed.
            Logger2.error("BaseDao", e);
        } finally {
            DbUtils.close(database);
            release();
        }
    }

}
