/*
 * Contract for one schema version: build its tables, seed default rows, and bring an older
 * database up to it.
 */
package app.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class SchemaStep {
    public abstract void insertDefaults(Context context, SQLiteDatabase db);
    public abstract void createTables(Context context, SQLiteDatabase db);
    public abstract void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion);
}
