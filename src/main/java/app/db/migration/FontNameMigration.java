/*
 * Schema step that, on upgrade, first runs NoteSyncMigration when the old version is below 20,
 * then adds a font_name column to notes. It turns the old global text-face preference into a font
 * file name and rewrites each loaded note. Legacy emoji and fixed background color spans are
 * converted, then content and font name are stored back in one transaction. For a fresh database,
 * createTables builds the notes, notes_folder and notewidget tables, and insertDefaults seeds a
 * default note and two labels. convertLegacySpans is public and static, so it can be run on notes
 * outside this upgrade.
 */
package app.db.migration;

import app.util.CollectionUtils;
import app.util2.DbUtils;
import app.util2.Logger2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.prisario.oldnotes.editor.entity.BaseEntity;
import com.prisario.oldnotes.entity.Note;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.image.EmojiTable;
import app.image.AppConfig;

import change.ChangeType;

import app.database2.TrashRetention;

import note.codec.NoteEntityCodec;

import note.notepad.todo.notebook.R;

import prefs.PushPreferences;

import app.core.NotePreferences;

import app.database2.SchemaStep;

/**
 * Adds the font name column to notes and converts legacy span info.
 */
public class FontNameMigration extends SchemaStep {

    /**
     * Inserts the two preset labels, each with a fixed sync id, since notes_folder requires a
     * unique non-null sync_id.
     */
    private void insertLabels(Context context, SQLiteDatabase db) {
        String work = context.getString(R.string.labels_work);
        String home = context.getString(R.string.labels_home);
        long now = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", work);
        contentValues.put("created_date", now);
        contentValues.put("modified_date", now);
        contentValues.put("sorting_time", now);
        contentValues.put("sync_id", "preset-sync-id-label-work");
        contentValues.put("sync_state", ChangeType.ADDED.getValue());
        db.insert("notes_folder", null, contentValues);
        contentValues.clear();
        contentValues.put("title", home);
        // The second label's timestamps are one millisecond later, so unique(created_date,
        // modified_date) does not reject it when both inserts fall in the same millisecond.
        contentValues.put("created_date", now + 1);
        contentValues.put("modified_date", now + 1);
        contentValues.put("sorting_time", now + 1);
        contentValues.put("sync_id", "preset-sync-id-label-home");
        contentValues.put("sync_state", ChangeType.ADDED.getValue());
        db.insert("notes_folder", null, contentValues);
    }

    /**
     * Builds a one-entity list holding the default text and its span info from resources, and
     * stores it as JSON through NoteEntityCodec. The fixed sync id matches the one
     * NoteSyncMigration gives the note with id 1.
     */
    private void insertDefaultNote(Context context, SQLiteDatabase db) {
        List<BaseEntity> entityList = new ArrayList<>();
        BaseEntity baseEntity = new BaseEntity();
        baseEntity.setContent(context.getString(R.string.default_note));
        baseEntity.setSpanInfo(context.getString(R.string.span_info));
        entityList.add(baseEntity);
        long now = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", context.getString(R.string.default_note_title));
        contentValues.put("content", NoteEntityCodec.toJson(entityList));
        contentValues.put("created_date", now);
        contentValues.put("modified_date", now);
        contentValues.put("folder_id", 0);
        contentValues.put("sync_id", "preset-sync-id-note-default");
        contentValues.put("sync_state", ChangeType.ADDED.getValue());
        db.insert("notes", null, contentValues);
    }

    /**
     * Timestamps default to epoch milliseconds, computed as SQLite's epoch seconds times 1000.
     * Every insert must supply a distinct sync_id, because the column is NOT NULL UNIQUE with no
     * default.
     */
    private void createFolderTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS notes_folder (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT NOT NULL DEFAULT '',"
                + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "lock_date INTEGER NOT NULL DEFAULT 0,"
                + "sorting_time INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "widget_id TEXT,"
                + "sync_id TEXT NOT NULL UNIQUE,"
                + "sync_state INTEGER NOT NULL DEFAULT 2,"
                + "unique(created_date, modified_date)"
                + ")");
    }

    /**
     * Unlike the table built by NoteSyncMigration, this one has a font_name column defaulting to
     * 'system', and custom_path is nullable.
     */
    private void createNoteTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS notes (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "folder_id INTEGER NOT NULL DEFAULT 0,"
                + "title TEXT NOT NULL DEFAULT '',"
                + "content TEXT NOT NULL DEFAULT '',"
                + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "alert_date INTEGER NOT NULL DEFAULT 0,"
                + "trash_date INTEGER NOT NULL DEFAULT 0,"
                + "archive_date INTEGER NOT NULL DEFAULT 0,"
                + "pin_date INTEGER NOT NULL DEFAULT 0,"
                + "lock_date INTEGER NOT NULL DEFAULT 0,"
                + "bg_color_id INTEGER NOT NULL DEFAULT 2,"
                + "custom_path TEXT,"
                + "repeat_type INTEGER NOT NULL DEFAULT 0,"
                + "custom_sort INTEGER NOT NULL DEFAULT 0,"
                + "favorite_note INTEGER NOT NULL DEFAULT 0,"
                + "font_name TEXT DEFAULT 'system',"
                + "sync_id TEXT NOT NULL UNIQUE,"
                + "sync_state INTEGER NOT NULL DEFAULT 2,"
                + "unique(created_date, modified_date)"
                + ")");
    }

    /**
     * widget_id is UNIQUE, so a widget can have only one row. widget_type is -1 when no value is
     * given.
     */
    private void createWidgetTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS notewidget (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "note_id INTEGER NOT NULL DEFAULT 0,"
                + "widget_id INTEGER  UNIQUE NOT NULL,"
                + "widget_type INTEGER NOT NULL DEFAULT -1"
                + ")");
    }

    /**
     * Replaces emoji spans with their characters and renames fixed background color spans.
     */
    public static void convertLegacySpans(List<Note> notes) {
        // Empty input does nothing. Each note's content is decoded into entities, and only text
        // entities with span info are examined.
        if (CollectionUtils.size(notes) > 0) {
            Map<Integer, String> emojis = EmojiTable.getEmojiMap();
            boolean update;
            List<BaseEntity> entityList;
            for (Note note : notes) {
                update = false;
                entityList = NoteEntityCodec.fromJson(note.getContent());
                if (CollectionUtils.size(entityList) > 0) {
                    for (BaseEntity entity : entityList) {
                        if (entity.isText() && !TextUtils.isEmpty(entity.spanInfo)) {
                            // Entities whose span info mentions neither legacy kind are skipped,
                            // so their span info and content stay as they were.
                            if (!entity.spanInfo.contains("emoji") && !entity.spanInfo.contains("fixedBackgroundColor")) {
                                continue;
                            }
                            try {
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(entity.content);
                                // Span info is a comma-separated list of span records, and the
                                // whole list is rebuilt below.
                                String[] spans = entity.spanInfo.split(",");
                                StringBuilder stringBuilder = new StringBuilder();
                                for (String span : spans) {
                                    try {
                                        // Emoji records are applied to the content and are not
                                        // copied into the rebuilt list. Every other record is
                                        // kept, and a fixedBackgroundColor record is renamed to
                                        // fontBgColor with "/-10312968" appended. For example,
                                        // "fixedBackgroundColor/0/5" becomes
                                        // "fontBgColor/0/5/-10312968".
                                        if (span.startsWith("emoji")) {
                                            applyEmojiSpan(span, spannableStringBuilder, emojis);
                                        } else {
                                            if (span.startsWith("fixedBackgroundColor")) {
                                                span = span.replaceAll("fixedBackgroundColor", "fontBgColor") + "/-10312968";
                                            }
                                            stringBuilder.append(span);
                                            // Every kept record is followed by a comma, so the
                                            // rebuilt list ends with one.
                                            stringBuilder.append(",");
                                        }
                                    } catch (Exception e) {
                                        // A record that throws is logged and left out, and the
                                        // remaining records are still processed.
                                        Logger2.log("myout", e.toString());
                                    }
                                }
                                // Once any entity is rewritten, the note is marked for
                                // re-encoding.
                                update = true;
                                entity.setSpanInfo(stringBuilder.toString());
                                entity.setContent(spannableStringBuilder.toString());
                            } catch (Exception e) {
                                Logger2.log("myout", e.toString());
                            }
                        }
                    }
                }
                // Content is re-serialized only if something changed, so untouched notes keep
                // their original JSON string.
                if (update) {
                    note.setContent(NoteEntityCodec.toJson(entityList));
                }
                // Every note gets "system" here, and upgrade then overwrites this with the font
                // taken from the preference.
                note.setFontName("system");
            }
        }
    }

    /**
     * Reads id and content for notes that are not trashed, or were trashed after TrashRetention's
     * cutoff. Notes trashed earlier are not migrated. On a query error the stack trace is printed
     * and the notes read so far are returned, and the cursor is closed in every case.
     */
    private List<Note> loadNotes(SQLiteDatabase db) {
        List<Note> notes = new ArrayList<>();
        Cursor cursor = null;
        Note note;
        try {
            cursor = db.rawQuery("select _id, content from notes where trash_date == 0 or trash_date > ?", new String[]{String.valueOf(TrashRetention.getTrashCutoffTime())});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    note = new Note();
                    note.setId(cursor.getLong(0));
                    note.setContent(cursor.getString(1));
                    notes.add(note);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return notes;
    }

    /**
     * A record must have exactly six "/"-separated fields: field 1 is the start, field 2 the end,
     * and field 4 the key into the emoji map. For example, "emoji/3/5/a/7/b" replaces characters 3
     * to 5 with the emoji for key 7. Records with another field count or an unknown key change
     * nothing. A non-numeric field throws to the caller's catch.
     */
    private static void applyEmojiSpan(String spanStr, Editable content, Map<Integer, String> conversion) {
        String[] fieldArr = spanStr.split("/");
        if (fieldArr.length == 6) {
            int start = Integer.parseInt(fieldArr[1]);
            int end = Integer.parseInt(fieldArr[2]);
            int type = Integer.parseInt(fieldArr[4]);

            String emoji = conversion.get(type);
            if (emoji != null) {
                // The range check keeps replace from throwing on offsets that fall outside the
                // current text.
                if (start >= 0 && start < end && end <= content.length()) {
                    content.replace(start, end, emoji);
                }
            }
        }
    }

    /**
     * Updates content and font_name by id for all notes in one transaction. An exception skips
     * setTransactionSuccessful, so the transaction is never marked successful.
     */
    private void saveNotes(SQLiteDatabase db, List<Note> notes) {
        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (Note note : notes) {
                contentValues.clear();
                contentValues.put("content", note.getContent());
                contentValues.put("font_name", note.getFontName());
                db.update("notes", contentValues, "_id = " + note.getId(), null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.endTransaction(db);
        }
    }

    @Override
    public void insertDefaults(Context context, SQLiteDatabase db) {
        // Both inserts supply sync_id, so they need the tables from createTables to exist first.
        insertDefaultNote(context, db);
        insertLabels(context, db);
    }

    @Override
    public void createTables(Context context, SQLiteDatabase db) {
        // IF NOT EXISTS in each statement lets these calls run on a database that already has the
        // tables.
        createNoteTable(db);
        createFolderTable(db);
        createWidgetTable(db);
    }

    @Override
    public void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Older databases get the sync columns first, and that step runs its own chain for older
        // versions.
        if (oldVersion < 20) {
            new NoteSyncMigration().upgrade(context, db, oldVersion, newVersion);
        }

        // Assumes font_name is absent, because SQLite rejects adding a column that already exists.
        db.execSQL("ALTER TABLE notes ADD font_name TEXT default 'system'");

        // The old global text face preference becomes the font name of every note
        PushPreferences preferences = NotePreferences.getInstance();
        String oldFontName = "system";
        if (preferences.contains("pref_text_face")) {
            // The stored value is one-based. A stored 3 gives index 2, that is
            // AppConfig.fontFiles[2], while a stored 0 or a value past the array keeps "system".
            int index = preferences.getInt("pref_text_face", 0) - 1;
            String[] paths = AppConfig.fontFiles;
            if (index >= 0 && index < paths.length) {
                oldFontName = paths[index];
            }
            // These three indexes always map back to "system", even when they are inside the
            // array.
            if (index == 3 || index == 4 || index == 11) {
                oldFontName = "system";
            }
            // The preference is removed once read, so the global setting stops existing after this
            // upgrade.
            preferences.remove("pref_text_face");
        }

        List<Note> notes = loadNotes(db);
        // Span conversion runs before the font loop, because convertLegacySpans sets "system" and
        // the loop must overwrite it.
        convertLegacySpans(notes);
        // Nothing is written when no note qualified.
        if (!notes.isEmpty()) {
            for (Note note : notes) {
                note.setFontName(oldFontName);
            }
            saveNotes(db, notes);
        }
    }

}
