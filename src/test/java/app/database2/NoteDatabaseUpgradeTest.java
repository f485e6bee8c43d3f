/*
 * Checks NoteDatabaseHelper on a fresh install and on note.db files written at older schema
 * versions 22, 23 and 25. The old files are built here with plain SQLiteOpenHelpers that run the
 * old schema steps. Each upgrade must reach version 26 and keep the existing rows.
 */
package app.database2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteDatabaseUpgradeTest {

    /**
     * Runs a one-value query such as count(*) and returns the first column of the first row;
     * try-with-resources closes the cursor.
     */
    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void freshInstallSeedsLabelsAndNote() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new NoteDatabaseHelper(context).getWritableDatabase();
        // A fresh install seeds three labels and the preset default note, and leaves no calendar
        // widgets.
        assertEquals(3, count(db, "select count(*) from labels"));
        assertEquals(1, count(db, "select count(*) from notes2 where sync_id = 'preset-sync-id-note-default'"));
        assertEquals(0, count(db, "select count(*) from calendar_widgets"));
        db.close();
    }

    @Test
    public void version25DatabaseIsUpgradedKeepingItsNotes() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds note.db at version 25 from the version 25 schema; only onCreate runs, so
        // onUpgrade is left empty.
        SQLiteDatabase old = new SQLiteOpenHelper(context, "note.db", null, 25) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                new SchemaUpgrade25().createTables(context, db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", "kept");
        values.put("data_version", 1);
        values.put("sync_id", "s1");
        // One note row that must survive the upgrade, looked up later by its title.
        old.insert("notes2", null, values);
        values.clear();
        values.put("label_id", 0);
        values.put("widget_id", 7);
        old.insert("label_widgets", null, values);
        old.close();

        // Opening the same file name with the current helper runs its upgrade from 25 to 26.
        SQLiteDatabase db = new NoteDatabaseHelper(context).getWritableDatabase();
        assertEquals(26, db.getVersion());
        assertEquals(1, count(db, "select count(*) from notes2 where title = 'kept'"));
        // label 0 (all notes) becomes -1 and the text size column gets its default
        assertEquals(1, count(db, "select count(*) from label_widgets where label_id = -1 and widget_text_size = 16"));
        // The query would throw if the upgrade had not created shortcut_widgets, so this proves
        // the table exists and is empty.
        assertTrue(count(db, "select count(*) from shortcut_widgets") == 0);
        db.close();
    }

    @Test
    public void version22And23DatabasesAreUpgraded() {
        Context context = RuntimeEnvironment.getApplication();
        // Index i gives version 22 + i, so NotesSchemaV22 builds a version 22 file and
        // SchemaUpgrade23 a version 23 one.
        SchemaStep[] steps = {new NotesSchemaV22(), new SchemaUpgrade23()};
        for (int i = 0; i < steps.length; i++) {
            SchemaStep step = steps[i];
            // The file from the previous round is already at 26; deleting it makes onCreate run at
            // the older version instead of opening a newer file.
            context.deleteDatabase("note.db");
            SQLiteDatabase old = new SQLiteOpenHelper(context, "note.db", null, 22 + i) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    step.createTables(context, db);
                    // insertDefaults adds the preset rows, and the preset default note must still
                    // be there after the upgrade.
                    step.insertDefaults(context, db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            old.close();

            SQLiteDatabase db = new NoteDatabaseHelper(context).getWritableDatabase();
            assertEquals(26, db.getVersion());
            assertEquals(1, count(db, "select count(*) from notes2 where sync_id = 'preset-sync-id-note-default'"));
            db.close();
        }
    }
}
