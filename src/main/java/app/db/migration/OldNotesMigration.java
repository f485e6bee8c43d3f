/*
 * Copies legacy data into the newer tables of the same database: notes_folder becomes labels,
 * notes becomes notes2 plus note_maps, notewidget becomes note_widgets, and saved gallery
 * backgrounds become covers. migrate reads all three old tables before it writes anything. Each
 * insert helper runs its own transaction and swallows exceptions, so a failure rolls back only
 * that table's batch while the later steps still run. The query helpers also swallow errors and
 * return whatever rows they had read, possibly none.
 */
package app.db.migration;

import app.util.CollectionUtils;
import app.util2.DbUtils;
import app.util2.FileUtils;
import app.util2.StringUtils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.oldnotes.entity.MaterialEntity;
import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;
import net.calrorex.notes.entity.WidgetEntity;

import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;

import app.core.NotePreferences;
import app.dao2.BaseNoteDao;

@SuppressLint("Range")
public class OldNotesMigration {

    /**
     * Rows come newest-modified first, and insertNoteMaps relies on this order: within each
     * folder, the most recently modified note gets sort 0.
     */
    private static List<Note> queryNotes(SQLiteDatabase db) {
        List<Note> notes = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from notes order by modified_date desc", null);
            // If reading fails partway, the exception is printed and the notes collected so far
            // are still returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Note note = BaseNoteDao.noteFromCursor(cursor);
                    notes.add(note);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.close(cursor);
        }
        return notes;
    }

    private static List<WidgetEntity> queryWidgets(SQLiteDatabase db) {
        List<WidgetEntity> widgetEntities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from notewidget", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    WidgetEntity widgetEntity = BaseNoteDao.widgetFromCursor(cursor);
                    widgetEntities.add(widgetEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.close(cursor);
        }
        return widgetEntities;
    }

    /**
     * No _id is written, so each cover gets a freshly generated row id.
     */
    private static void insertCovers(SQLiteDatabase db, List<Cover> covers) {
        try {
            db.beginTransaction();
            for (Cover cover : covers) {
                ContentValues values = new ContentValues();
                values.put("type", cover.getType());
                values.put("path", cover.getPath());
                values.put("created_date", cover.getCreatedDate());
                db.insert("covers", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.endTransaction(db);
        }
    }

    /**
     * Numbers the notes within each folder in list order. For example, with notes A and B in
     * folder 5 and C in folder 7, the rows are (5,A,0), (5,B,1) and (7,C,0). The old folder id is
     * stored as label_id, so a row points to the right label only if insertLabels stored that
     * label under the same _id.
     */
    private static void insertNoteMaps(SQLiteDatabase db, List<Note> notes) {
        try {
            db.beginTransaction();
            HashMap<Long, Integer> sortMap = new HashMap<>();
            for (Note note : notes) {
                // Notes with folder id 0 or below are unfiled and get no mapping row.
                if (note.getFolderId() <= 0) {
                    continue;
                }
                Integer sort = sortMap.get(note.getFolderId());
                if (sort != null) {
                    sort = sort + 1;
                } else {
                    sort = 0;
                }
                sortMap.put(note.getFolderId(), sort);
                ContentValues values = new ContentValues();
                values.put("label_id", note.getFolderId());
                values.put("note_id", note.getId());
                values.put("sort", sort);
                db.insert("note_maps", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.endTransaction(db);
        }
    }

    /**
     * Writes explicit _id values so that ids held elsewhere, such as note_maps.label_id, keep
     * referring to the same labels.
     */
    private static void insertLabels(SQLiteDatabase db, List<Label> labels) {
        try {
            db.beginTransaction();
            for (Label label : labels) {
                ContentValues values = new ContentValues();
                values.put("_id", label.getId());
                values.put("title", label.getTitle());
                values.put("created_date", label.getCreatedDate());
                values.put("modified_date", label.getModifiedDate());
                values.put("lock_date", label.getLockDate());
                values.put("trash_date", label.getTrashDate());
                values.put("widget_ids", label.getWidgetIds());
                values.put("cover_id", label.getCoverId());
                values.put("cover_path", label.getCoverPath());
                values.put("sort", label.getSort());
                db.insert("labels", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.endTransaction(db);
        }
    }

    /**
     * Keeps each widget's original _id and note_id instead of letting new ids be generated.
     */
    private static void insertWidgets(SQLiteDatabase db, List<WidgetEntity> widgets) {
        try {
            db.beginTransaction();
            for (WidgetEntity widget : widgets) {
                ContentValues values = new ContentValues();
                values.put("_id", widget.getId());
                values.put("note_id", widget.getNoteId());
                values.put("widget_id", widget.getWidgetId());
                values.put("widget_type", widget.getWidgetType());
                db.insert("note_widgets", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.endTransaction(db);
        }
    }

    /**
     * _id is copied from each converted note, so note_maps.note_id, which is taken from the old
     * note ids, matches notes2 only when the conversion keeps those ids.
     */
    private static void insertNotes2(SQLiteDatabase db, List<net.calrorex.notes.entity.Note> notes) {
        try {
            db.beginTransaction();
            for (net.calrorex.notes.entity.Note note : notes) {
                ContentValues values = new ContentValues();
                values.put("_id", note.getId());
                values.put("title", note.getTitle());
                values.put("data", note.getData());
                values.put("data_version", note.getDataVersion());
                values.put("created_date", note.getCreatedDate());
                values.put("modified_date", note.getModifiedDate());
                values.put("lock_date", note.getLockDate());
                values.put("trash_date", note.getTrashDate());
                values.put("archive_date", note.getArchiveDate());
                values.put("pin_date", note.getPinDate());
                values.put("favorite_date", note.getFavoriteDate());
                values.put("alert_date", note.getAlertDate());
                values.put("repeat_type", note.getRepeatType());
                values.put("font_name", note.getFontName());
                values.put("cover_id", note.getCoverId());
                values.put("cover_path", note.getCoverPath());
                values.put("sort", note.getSort());
                values.put("sync_id", note.getSyncId());
                db.insert("notes2", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.endTransaction(db);
        }
    }

    public static void migrate(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // All reads finish before any insert, so the new tables cannot affect what is read.
        List<NoteFolder> oldNoteFolders = queryFolders(db);
        List<Note> oldNotes = queryNotes(db);
        List<WidgetEntity> widgetEntities = queryWidgets(db);
        List<Label> labels = new ArrayList<>();

        // 增加一个默认的All标签
        oldNoteFolders.add(NoteFolder.createAllNoteFolder(context));
        // The synthetic All folder is sorted together with the real folders, so its loop index
        // below is its final position.
        NoteConverter.sortFolders(oldNoteFolders);
        // The loop index becomes the sort value. For example, if the order is [Work, All, Home],
        // setAllLabelSort(1) is stored, Work gets sort 0 and Home gets sort 2, leaving a gap at 1
        // where All sits.
        for (int sort = 0; sort < oldNoteFolders.size(); sort++) {
            NoteFolder oldNoteFolder = oldNoteFolders.get(sort);
            // type 2: the All folder only keeps its position
            if (oldNoteFolder.getType() == 2) {
                NotePreferences.getInstance().setAllLabelSort(sort);
            } else {
                labels.add(NoteConverter.toLabel(oldNoteFolder, sort));
            }
        }
        if (!labels.isEmpty()) {
            insertLabels(db, labels);
        }

        // 插入笔记数据
        long now = System.currentTimeMillis();
        // Every converted note receives the same now value.
        List<net.calrorex.notes.entity.Note> notes2 = new ArrayList<>();
        for (Note oldNote : oldNotes) {
            notes2.add(NoteConverter.toNote(oldNote, now));
        }
        if (!notes2.isEmpty()) {
            insertNotes2(db, notes2);
        }
        // The mapping rows are built from the old notes because the folder id lives on the legacy
        // Note.
        if (!oldNotes.isEmpty()) {
            insertNoteMaps(db, oldNotes);
        }

        // 插入小部件数据
        if (!widgetEntities.isEmpty()) {
            insertWidgets(db, widgetEntities);
        }

        // 插入封面记录
        List<Cover> covers = new ArrayList<>();
        // The preference holds a JSON list of MaterialEntity. Only entries whose file still exists
        // on disk become covers.
        String background = NotePreferences.getInstance().getGalleryBackground();
        if (!StringUtils.isEmpty(background)) {
            List<MaterialEntity> materials = JsonUtils.parseList(background, MaterialEntity.class);
            if (!CollectionUtils.isEmpty(materials)) {
                for (MaterialEntity material : materials) {
                    if (FileUtils.exists(material.getPath())) {
                        Cover cover = new Cover();
                        cover.setType("note");
                        cover.setPath(material.getPath());
                        cover.setCreatedDate(now);
                        // Each cover gets a created_date 1 ms after the previous one, starting
                        // from the now passed to the notes. For example, three existing files get
                        // now, now+1 and now+2.
                        now++;
                        covers.add(cover);
                    }
                }
            }
        }
        if (!covers.isEmpty()) {
            insertCovers(db, covers);
        }

    }

    /**
     * Rows are read oldest sorting_time first. This sets the order passed into
     * NoteConverter.sortFolders.
     */
    private static List<NoteFolder> queryFolders(SQLiteDatabase db) {
        List<NoteFolder> folders = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from notes_folder order by sorting_time asc", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    NoteFolder entity = BaseNoteDao.folderFromCursor(cursor);
                    folders.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.close(cursor);
        }
        return folders;
    }

}
