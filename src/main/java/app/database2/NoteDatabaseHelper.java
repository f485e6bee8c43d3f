/*
 * Opens the "note.db" file at schema version 26 through SQLiteOpenHelper. Creation and upgrades
 * are forwarded to one DbMigrationStep built in the constructor.
 */
package app.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.notes.db.DbMigrationStep;
import app.notes.db.NotesDbHelperV26;

public class NoteDatabaseHelper extends SQLiteOpenHelper {

    private final Context context;
    private final DbMigrationStep migration;

    NoteDatabaseHelper(Context context) {
        super(context, "note.db", null, 26);
        this.context = context;
        this.migration = new NotesDbHelperV26();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables must exist before the default rows are inserted into them.
        migration.createTables(context, db);
        migration.insertDefaultData(context, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        migration.onUpgrade(context, db, oldVersion, newVersion);
    }
}
