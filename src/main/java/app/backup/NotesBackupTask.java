/*
 * Backs up and restores the notes database, with its labels, notes, covers and attached media.
 * writeData stores the loaded LocalConfig as JSON, followed by one file entry per referenced media
 * or cover path. readData reads either that layout or, for older versions, the legacy format
 * converted to a LocalConfig, then brings the result up to the current version through
 * upgradeConfig. applyData merges it into the local database in one transaction, inserting only
 * labels, notes and covers not already present.
 */
package app.backup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.backup2.BackupConfigBuilder;
import app.backup2.NoOpBackupStepOne;
import app.backup2.NoOpBackupStepTwo;
import app.backup2.NoteDateResetter;
import app.backup2.NoteFormatConverter;

import app.event.CollectionUtils2;
import app.event.JsonUtils;

import app.database2.DatabaseManager;

import app.util2.DbUtils;
import app.util2.FileUtils;
import app.util2.Logger2;

import backup.LegacyNotesBackupTask;

import dao.BaseDao;
import app.dao.LabelDao;
import dao.NoteDao;

import app.backupcore.EntityMaps;
import app.backupcore.LocalConfigLoader;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.backup.entity.BindLabel;
import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

public class NotesBackupTask extends BackupTask<LocalConfig, LegacyNotesBackupTask.BackupData> {
    private LocalConfigLoader loader;

    public NotesBackupTask(BackupCallback callback) {
        super(callback);
        loader = new LocalConfigLoader();
    }

    @Override
    public int getVersion() {
        // Written as the file header by BackupTask and compared against the thresholds in readData
        // and upgradeConfig.
        return 2600001;
    }

    @Override
    public void writeData(OutputStream output) {
        LocalConfig localConfig = loader.loadLocalConfig();
        String localConfigJson = JsonUtils.getGson().toJson(localConfig);
        reportProgress(10);
        // 写入配置 JSON
        BackupStreams.writeEntryName(output, localConfigJson);
        reportProgress(20);
        // 先收集所有文件路径，之后按顺序写入
        LinkedHashSet<String> paths = NotePathUtil.collectMediaPaths(localConfig.getNotes());
        paths.addAll(NotePathUtil.collectCoverPaths(localConfig.getCovers()));
        // Media progress spans 20 to 90: with 4 paths the reports are 37, 55, 72 and 90, each sent
        // before its file is written. With no paths the loop never runs, so the division by total
        // never happens.
        int writeCount = 0;
        int total = paths.size();
        for (String path : paths) {
            writeCount++;
            reportProgress(20 + (int)(writeCount * 70f / total));
            BackupStreams.writeFileEntry(output, path, this);
        }
        reportProgress(90);
    }

    @Override
    protected void applyData(LocalConfig localConfig) {
        List<Label> labels = CollectionUtils2.nonNullList(localConfig.getLabels());
        List<NoteBak> notes = CollectionUtils2.nonNullList(localConfig.getNotes());
        List<Cover> covers = CollectionUtils2.nonNullList(localConfig.getCovers());

        // 若labels、notes、covers都为空集合，不需要复原数据，则直接返回
        if (labels.isEmpty() && notes.isEmpty() && covers.isEmpty()) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().getDatabase();
            // All inserts share this transaction. It is marked successful only after the final
            // progress report, so a cancellation there, or any exception, leaves it unmarked.
            db.beginTransaction();

            List<Label> localLabels = loader.loadLabels(db);
            List<Note> localNotes = loader.loadNotes(db);
            List<Cover> localCovers = loader.loadCovers(db);

            // 获取最大的label id和note id值
            long maxLabelId = LabelDao.getMaxLabelId(db, 0L);
            long maxNoteId = NoteDao.getMaxNoteId(db, 0L);
            // New ids continue after the current maximum: with maxLabelId 7 the first restored
            // label gets 8, and with an empty table (0) it gets 1. Ids are assigned explicitly
            // because they are written into _id and reused for the label bindings.
            long addedLabelId = maxLabelId > 0 ? maxLabelId + 1 : 1;
            long addedNoteId = maxNoteId > 0 ? maxNoteId + 1 : 1;

            // 开始复原标签
            Label localLabel;
            Map<String, Label> localLabelMap = EntityMaps.labelMap(localLabels);
            // Labels are matched by title. Each one inserted successfully is added to the map, so
            // later bindings, and repeated titles within the backup, resolve to it.
            for (Label label : labels) {
                // 仅对不重复的标签进行复原
                if (!localLabelMap.containsKey(label.getTitle())) {
                    label.setId(addedLabelId++);
                    ContentValues insertValues = BaseDao.labelToValues(label);
                    insertValues.put("_id", label.getId());
                    // 更新本地标签集合
                    if (db.insert("labels", null, insertValues) != -1) {
                        localLabelMap.put(label.getTitle(), label);
                    } else {
                        Log.w("BackupVersionNew", "insert label error: title: " + label.getTitle());
                    }
                }
            }

            // 开始恢复便签
            Note localNote;
            List<BindLabel> bindLabels;
            Map<String, Note> localNoteMap = EntityMaps.noteMap(localNotes);
            // Notes are matched by sync id; when a note already exists, its local copy is kept and
            // the backed-up label bindings for it are ignored.
            for (NoteBak note : notes) {
                localNote = localNoteMap.get(note.getSyncId());
                // 仅对不重复的便签进行复原
                if(localNote != null) {
                    Logger2.info("BackupVersionNew", "note: " + note.getSyncId() + " 已存在，无需插入");
                    continue;
                }
                note.setId(addedNoteId++);
                ContentValues insertValues = BaseDao.noteToValues(note);
                insertValues.put("_id", note.getId());
                if (db.insert("notes2", null, insertValues) != -1) {
                    // 仅在笔记插入成功后才插入标签绑定
                    bindLabels = note.getLabels();
                    if (!bindLabels.isEmpty()) {
                        // A binding whose title matches no local or restored label is dropped.
                        for (BindLabel bindLabel : bindLabels) {
                            // 获取相同title的label
                            localLabel = localLabelMap.get(bindLabel.getTitle());
                            if (localLabel != null) {
                                insertValues = new ContentValues();
                                insertValues.put("label_id", localLabel.getId());
                                insertValues.put("note_id", note.getId());
                                insertValues.put("sort", bindLabel.getSort());
                                db.insert("note_maps", null, insertValues);
                            }
                        }
                    }
                } else {
                    Log.w("BackupVersionNew", "insert note error: id: " + note.getId() + ", syncId: " + note.getSyncId());
                }
            }

            // 开始复原封面
            Map<String, Cover> localCoverMap = EntityMaps.coverMap(localCovers);
            long currentTimeMillis = System.currentTimeMillis();
            // Covers are matched by type concatenated with path. Each inserted cover gets a
            // created date one millisecond later than the previous one, giving distinct,
            // increasing values in list order.
            for (Cover cover : covers) {
                // 仅对不重复的封面进行复原
                if (!localCoverMap.containsKey(cover.getType() + cover.getPath())) {
                    cover.setCreatedDate(currentTimeMillis++);
                    ContentValues insertValues = BaseDao.coverToValues(cover);
                    db.insert("covers", null, insertValues);
                }
            }
            reportProgress(95);

            db.setTransactionSuccessful();
        } finally {
            DbUtils.closeQuietly(db);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public LocalConfig readData(InputStream input, int version) {
        // Versions below 2200001 use the legacy reader. After conversion, the same upgradeConfig
        // chain runs with the original version, so every step whose threshold lies above it is
        // applied.
        if (version < 2200001) {
            LegacyNotesBackupTask legacyTask = new LegacyNotesBackupTask(callback);
            LocalConfig localConfig = upgradeLegacyConfig(legacyTask.readData(input, version));
            if (2200001 < getVersion()) {
                upgradeConfig(localConfig, version);
            }
            return localConfig;
        } else {
            String localConfigJson = BackupStreams.readEntryName(input);
            reportProgress(10);
            LocalConfig localConfig = JsonUtils.getGson().fromJson(localConfigJson, LocalConfig.class);
            reportProgress(15);
            // Paths are redirected to the local type directories before the media entries are
            // read, so the restored notes and covers point there.
            NotePathUtil.rewriteNotePaths(localConfig.getNotes());
            NotePathUtil.rewriteCoverPaths(localConfig.getCovers());
            reportProgress(20);
            int total = NotePathUtil.collectMediaPaths(localConfig.getNotes()).size() + NotePathUtil.collectCoverPaths(localConfig.getCovers()).size();
            BackupStreams.extractEntries(input, FileUtils.getTempDir(), this, count -> {
                // The total > 0 check guards the division; for example, with 10 expected files the
                // 5th extracted entry reports 20 + 35 = 55.
                if (total > 0) {
                    reportProgress(20 + (int) (count * 70f / total));
                }
            });
            upgradeConfig(localConfig, version);
            reportProgress(90);
            return localConfig;
        }
    }

    private void upgradeConfig(LocalConfig config, int version) {
        // Steps run in order, each only when the backup is older than its threshold: a version
        // 2300002 backup runs only the last two steps, and one at the current version runs none.
        if(version < 2300001) {
            new NoteDateResetter().apply(config);
        }
        if (version < 2300002) {
            new NoOpBackupStepOne().apply(config);
        }
        if (version < 2500001) {
            new NoOpBackupStepTwo().apply(config);
        }
        if (version < 2600001) {
            new NoteFormatConverter().apply(config);
        }
    }

    @Deprecated
    protected LocalConfig upgradeLegacyConfig(LegacyNotesBackupTask.BackupData backupData) {
        Logger2.info("BackupVersionNew", "BackupVersionNew.onUpgrade");
        return BackupConfigBuilder.buildLocalConfig(backupData);
    }
}
