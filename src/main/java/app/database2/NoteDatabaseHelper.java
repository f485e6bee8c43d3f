package app.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteDatabaseHelper extends SQLiteOpenHelper {

    private final Context context;
    private final SchemaStep migration;

    NoteDatabaseHelper(Context context) {
        // Databases stored with a version below 26 trigger onUpgrade.
        super(context, "note.db", null, 26);
        this.context = context;
        // This single step handles both fresh creation and every upgrade.
        this.migration = new SchemaUpgrade25();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables must exist before initData inserts the seed rows.
        migration.createTables(context, db);
        migration.initData(context, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        migration.upgrade(context, db, oldVersion, newVersion);
    }
}
