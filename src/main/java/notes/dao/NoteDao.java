/*
 * Singleton DAO that batch-inserts notes, stamping each passed note with a fresh sync id and the
 * ADDED change state before writing it.
 */
package notes.dao;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.oldnotes.entity.Note;

import cloud.dalvetec.IdGenerator;

import java.util.List;

import app.util2.DbUtils;
import app.util2.Logger2;
import change.ChangeType;

public class NoteDao extends BaseDao {
    private static NoteDao instance;

    private NoteDao() {
    }

    public static NoteDao getInstance() {
        if (instance == null) {
            synchronized (NoteDao.class) {
                if (instance == null)
                    instance = new NoteDao();
            }
        }
        return instance;
    }


    public void insertNotes(List<Note> notes) {
        SQLiteDatabase db = null;
        try {

            db = getDatabase();

            // All rows go in one transaction, and setTransactionSuccessful is reached only if no
            // call throws. insert reports a failed row by returning -1 rather than throwing, so
            // the loop goes on. An empty list commits an empty transaction.
            db.beginTransaction();
            for (Note note : notes) {
                note.setSyncId(IdGenerator.generateId());
                note.setSyncState(ChangeType.ADDED.getValue());
                db.insert("notes", null, toContentValues(note));
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.log("BaseDao", e);
        } finally {

            DbUtils.endTransaction(db);
            release();
        }
    }

}
