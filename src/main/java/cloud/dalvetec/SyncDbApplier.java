/*
 * Applies sync results to the local SQLite database and upgrades downloaded sync configs to the
 * current format. compareConfigs diffs a base snapshot against the target. When the target
 * changed, it writes those changes through applyChanges, which runs the label, note and cover
 * updates in one transaction. Labels are matched by title, notes by sync id and covers by type
 * plus path. Note-to-label links in note_maps are rebuilt from label titles. upgradeConfig runs,
 * in ascending order, each migration whose version threshold the config is below.
 */
package cloud.dalvetec;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.backup2.BackupConfigBuilder;
import app.backup2.NoOpBackupStepOne;
import app.backup2.NoOpBackupStepTwo;
import app.backup2.NoteDateResetter;
import app.backup2.NoteFormatConverter;
import app.event.CollectionUtils2;
import app.database2.DatabaseManager;
import app.util2.DbUtils;

import dao.BaseDao;
import dao.NoteDao;

import app.backupcore.LocalConfigLoader;

import java.util.List;
import java.util.Map;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.model.backup.entity.BindLabel;
import net.calrorex.notes.model.backup.entity.CloudSyncConfig;
import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

import migration.ConfigMigration2100001;

@SuppressLint("Range")
public final class SyncDbApplier {
    /**
     * Source of the local snapshot and of the label rows read while relinking notes.
     */
    private final LocalConfigLoader localConfigReader = new LocalConfigLoader();

    /**
     * Links a note to labels by title. Bindings whose title has no entry in idTitle are dropped
     * silently, and each link keeps the sort value from the backup binding.
     */
    private void insertNoteLabels(SQLiteDatabase db, Map<String, Long> idTitle, NoteBak localNoteBak, long newId) {
        for (BindLabel bl : localNoteBak.getLabels()) {
            Long labelId = idTitle.get(bl.getTitle());
            if (labelId != null) {
                ContentValues noteMap = new ContentValues();
                noteMap.put("label_id", labelId);
                noteMap.put("note_id", newId);
                noteMap.put("sort", bl.getSort());
                db.insert("note_maps", null, noteMap);
            }
        }
    }

    /**
     * Deletes run before upserts, and a deleted note is removed from localMap. An upsert with the
     * same sync id therefore inserts a new row instead of updating the deleted one.
     */
    private void syncNotes(SQLiteDatabase db, List<NoteBak> upsertNotes, List<NoteBak> deleteNotes, List<NoteBak> localNotes) {
        Map<String, NoteBak> localMap = CollectionUtils2.toMap(localNotes, new CollectionUtils2.MapFiller<NoteBak, String, NoteBak>() {
            @Override
            public void fill(Map<String, NoteBak> map, NoteBak data) {
                map.put(data.getSyncId(), data);
            }
        });

        if (!deleteNotes.isEmpty()) {
            for (NoteBak note : deleteNotes) {
                NoteBak localNote = localMap.remove(note.getSyncId());
                // Rows are deleted by sync id even when no local note matched; links are removed
                // only when a local id is known.
                db.delete("notes2", "sync_id = ?", new String[]{note.getSyncId()});
                if (localNote != null) {
                    db.delete("note_maps", "note_id = " + localNote.getId(), null);
                }
            }
        }

        // Label ids are read after syncLabels has run in the same transaction, so labels inserted
        // in this pass are found by title. If titles repeat, the label put last wins.
        Map<String, Long> idTitle = CollectionUtils2.toMap(localConfigReader.loadLabels(db), new CollectionUtils2.MapFiller<Label, String, Long>() {
            @Override
            public void fill(Map<String, Long> map, Label data) {
                map.put(data.getTitle(), data.getId());
            }
        });

        if (!upsertNotes.isEmpty()) {
            for (NoteBak syncNote : upsertNotes) {
                NoteBak localNote = localMap.get(syncNote.getSyncId());
                if (localNote != null) {
                    // An existing note is overwritten with the synced values, and its label links
                    // are replaced as a whole.
                    db.update("notes2", BaseDao.noteToValues(syncNote), "_id = " + localNote.getId(), null);
                    db.delete("note_maps", "note_id = " + localNote.getId(), null);
                    insertNoteLabels(db, idTitle, syncNote, localNote.getId());
                } else {
                    long newId = db.insert("notes2", null, BaseDao.noteToValues(syncNote));
                    // insert returns -1 on failure, and then the note is skipped and gets no
                    // links.
                    if (newId != -1) {
                        // The id used for the links comes from NoteDao.getMaxNoteId, not directly
                        // from newId.
                        syncNote.setId(NoteDao.getMaxNoteId(db, newId));
                        insertNoteLabels(db, idTitle, syncNote, syncNote.getId());
                    }
                }
            }
        }
    }

    /**
     * Stamps the local snapshot with getCurrentVersion, the value upgradeConfig compares against.
     */
    public CloudSyncConfig buildCloudConfig(LocalConfig localConfig) {
        return new CloudSyncConfig(getCurrentVersion(), localConfig);
    }

    public LocalConfig getLocalConfig() {
        return localConfigReader.loadLocalConfig();
    }

    /**
     * Thresholds are tested in ascending order against syncConfig.getVersion(). For example, a
     * config at 2300001 is not below the first three thresholds (2300001 is not less than
     * 2300001), so only the last three steps apply to it.
     */
    public void upgradeConfig(CloudSyncConfig syncConfig) {
        if (syncConfig.getVersion() < 2100001) {
            new ConfigMigration2100001().apply(syncConfig);
        }
        if (syncConfig.getVersion() < 2200001) {
            new BackupConfigBuilder().apply(syncConfig);
        }
        if (syncConfig.getVersion() < 2300001) {
            new NoteDateResetter().apply(syncConfig);
        }
        if (syncConfig.getVersion() < 2300002) {
            new NoOpBackupStepOne().apply(syncConfig);
        }
        if (syncConfig.getVersion() < 2500001) {
            new NoOpBackupStepTwo().apply(syncConfig);
        }
        if (syncConfig.getVersion() < getCurrentVersion()) {
            new NoteFormatConverter().apply(syncConfig);
        }
    }

    /**
     * Above every threshold in upgradeConfig, so a config already at this version gets no
     * migration.
     */
    public int getCurrentVersion() {
        return 2600001;
    }

    // Returns 0 when nothing differs, 1 when only the local data differs from the base,
    // and 2 when the target changes were written to the local database.
    public int compareConfigs(CloudSyncConfig baseConfig, CloudSyncConfig targetConfig, LocalConfig localConfig) {
        // With a base snapshot, remote-side changes are looked for first, and local differences
        // are checked only when the target matches the base. When both sides changed, the target's
        // changes are applied and 2 is returned.
        if (baseConfig != null) {
            SyncDiffResult diffResult = new SyncDiffResult();
            SyncDiffUtil.diffLabels(baseConfig.getLabels(), targetConfig.getLabels(), diffResult.labelsToUpsert, diffResult.labelsToDelete);
            SyncDiffUtil.diffNotes(baseConfig.getNotes(), targetConfig.getNotes(), diffResult.notesToUpsert, diffResult.notesToDelete);
            SyncDiffUtil.diffCovers(baseConfig.getCovers(), targetConfig.getCovers(), diffResult.coversToUpsert, diffResult.coversToDelete);
            if (diffResult.isEmpty()) {
                diffResult = new SyncDiffResult();
                SyncDiffUtil.diffLabels(baseConfig.getLabels(), localConfig.getLabels(), diffResult.labelsToUpsert, diffResult.labelsToDelete);
                SyncDiffUtil.diffNotes(baseConfig.getNotes(), localConfig.getNotes(), diffResult.notesToUpsert, diffResult.notesToDelete);
                SyncDiffUtil.diffCovers(baseConfig.getCovers(), localConfig.getCovers(), diffResult.coversToUpsert, diffResult.coversToDelete);
                return diffResult.isEmpty() ? 0 : 1;
            }
            applyChanges(diffResult, localConfig);
            return 2;
        }
        // Without a base, the target's full label, note and cover lists are wrapped in a
        // SyncDiffResult and applied; 2 is returned even when the target is empty.
        applyChanges(new SyncDiffResult(targetConfig.getLabels(), targetConfig.getNotes(), targetConfig.getCovers()), localConfig);
        return 2;
    }

    /**
     * setTransactionSuccessful is reached only if all three steps finish without throwing; an
     * exception propagates to the caller after the finally block has closed the database.
     */
    public void applyChanges(SyncDiffResult syncDiffResult, LocalConfig localConfig) {
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            // Labels go first so that syncNotes can find the ids of labels inserted in this pass.
            syncLabels(db, syncDiffResult.labelsToUpsert, syncDiffResult.labelsToDelete, localConfig.getLabels());
            syncNotes(db, syncDiffResult.notesToUpsert, syncDiffResult.notesToDelete, localConfig.getNotes());
            syncCovers(db, syncDiffResult.coversToUpsert, syncDiffResult.coversToDelete, localConfig.getCovers());
            db.setTransactionSuccessful();
        } finally {
            DbUtils.close(db);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Covers are keyed by type followed by path. Upserts only insert, so a cover already present
     * locally is left as it is, and deletes match type and path exactly.
     */
    public void syncCovers(SQLiteDatabase db, List<Cover> upsertCovers, List<Cover> deleteCovers, List<Cover> localCovers) {
        Map<String, Cover> localMap = CollectionUtils2.toMap(localCovers, new CollectionUtils2.MapFiller<Cover, String, Cover>() {
            @Override
            public void fill(Map<String, Cover> map, Cover data) {
                map.put(data.getType() + data.getPath(), data);
            }
        });
        if (!deleteCovers.isEmpty()) {
            for (Cover cover : deleteCovers) {
                db.delete("covers", "type = ? and path = ?", new String[]{cover.getType(), cover.getPath()});
            }
        }
        if (!upsertCovers.isEmpty()) {
            for (Cover cover : upsertCovers) {
                Cover localCover = localMap.get(cover.getType() + cover.getPath());
                if (localCover == null) {
                    db.insert("covers", null, BaseDao.coverToValues(cover));
                }
            }
        }
    }

    /**
     * Labels are keyed by title. Deleting a label also drops its note links, and the delete by
     * title runs even with no local match. An upsert updates the local row with the same title or
     * inserts a new one.
     */
    public void syncLabels(SQLiteDatabase db, List<Label> upsertLabels, List<Label> deleteLabels, List<Label> localLabels) {
        Map<String, Label> localMap = CollectionUtils2.toMap(localLabels, new CollectionUtils2.MapFiller<Label, String, Label>() {
            @Override
            public void fill(Map<String, Label> map, Label data) {
                map.put(data.getTitle(), data);
            }
        });
        if (!deleteLabels.isEmpty()) {
            for (Label label : deleteLabels) {
                Label localLabel = localMap.remove(label.getTitle());
                db.delete("labels", "title = ?", new String[]{label.getTitle()});
                if (localLabel != null) {
                    db.delete("note_maps", "label_id = " + localLabel.getId(), null);
                }
            }
        }
        if (!upsertLabels.isEmpty()) {
            for (Label remoteLabel : upsertLabels) {
                Label localLabel = localMap.get(remoteLabel.getTitle());
                if (localLabel != null) {
                    db.update("labels", BaseDao.labelToValues(remoteLabel), "_id = " + localLabel.getId(), null);
                } else {
                    db.insert("labels", null, BaseDao.labelToValues(remoteLabel));
                }
            }
        }
    }
}
