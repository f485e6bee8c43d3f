package app.notes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One schema version of note.db: creates its tables, seeds the default rows and upgrades older
 * databases through the earlier steps.
 */
public abstract class DbMigrationStep {
    public abstract void insertDefaultData(Context context, SQLiteDatabase db);

    public abstract void createTables(Context context, SQLiteDatabase db);

    public abstract void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion);
}
