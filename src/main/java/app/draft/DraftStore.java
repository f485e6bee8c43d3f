/*
 * Keeps the interrupted-editing drafts as one JSON bundle in bundle.json under the
 * interrupted-draft directory, and changes it through a load, change, save cycle. Each public
 * method that changes the bundle is synchronized on the class, so two of these cycles never
 * interleave. RecordInfo tracks an audio file and a copy of it, RecordingDraft tracks an edited
 * image, and newNote holds fields for a note that is not yet in the database. commitPendingNote
 * creates that note and gives its ID to drafts that still have none.
 */
package app.draft;

import app.audio.AudioRecorder;
import app.core.NotePreferences;
import app.event.JsonUtils;
import app.event.StoragePaths;
import app.util2.FileUtils;
import app.util2.Logger2;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import dao.NoteDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;

public final class DraftStore {

    /**
     * Held in memory only and never written to the bundle. It is set by suppress and cleared by
     * unsuppress, which runs when audio is bound to a draft while being recorded or once playable,
     * or when an image draft with images is saved.
     */
    private static boolean suppressed;

    private static String recordFileName(long noteId) {
        // Every noteId of zero or less shares one name. For example, 42 gives record_42.aac and 0
        // gives record_unsaved.aac.
        return noteId > 0 ? "record_" + noteId + ".aac" : "record_unsaved.aac";
    }

    // -------------------------------------------------------------------------
    // 选优
    // -------------------------------------------------------------------------

    /**
     * 返回可播放的录音路径；两份都可播放时取较大的一份，一样大时取 backupPath。
     */
    public static String pickBestRecordPath(RecordInfo info) {
        if (info == null) return null;
        String primary = existingOrNull(info.filePath);
        String backup = existingOrNull(info.backupPath);
        if (primary == null) return backup;
        if (backup != null) {
            // For example, a 10 KB primary and a 12 KB backup return the backup. If only the
            // primary is playable it is returned, and if neither is, the result is null.
            long primarySize = new File(primary).length();
            long backupSize = new File(backup).length();
            if (backupSize >= primarySize) return backup;
        }
        return primary;
    }

    /**
     * Rewrites bundle.json in full. Errors are only logged, so callers cannot tell that a save
     * failed.
     */
    private static synchronized void save(DraftBundle bundle) {
        File file = getBundleFile();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            JsonUtils.getGson().toJson(bundle, writer);
        } catch (Exception e) {
            Logger2.error("InterruptedDraftStore", "save.err: " + e);
        }
    }

    public static synchronized void updateNoteFile(String recordPath, int duration) {
        // Acts only while the recorder is writing exactly recordPath. It stores the live file as
        // backupPath and the duration in status, and makes no copy.
        if (recordPath == null || !AudioRecorder.getInstance().hasRecorder() ||
                !recordPath.equals(AudioRecorder.getInstance().getOutputPath())) return;
        apply(bundle -> {
            RecordInfo note = bundle.noteDraft;
            if (note == null) return false;
            note.status = duration;
            note.backupPath = recordPath;
            return true;
        });
    }

    /**
     * 保存录音草稿，没有草稿时新建一份。
     */
    public static synchronized void saveNote(long noteId, int position, int duration,
                                             String recordPath, int recordingState) {
        // A noteId of 0 stands for an unsaved note and is accepted. Only negative IDs are
        // rejected.
        if (noteId < 0) return;
        if (recordPath == null || !FileUtils.exists(recordPath)) return;
        apply(bundle -> {
            RecordInfo note = bundle.noteDraft;
            if (note == null) {
                note = new RecordInfo();
                // modifiedTime is set only when the draft is first created, not on later updates.
                note.modifiedTime = System.currentTimeMillis();
                bundle.noteDraft = note;
            }
            note.noteId = noteId;
            // The arguments go into fields with other names: position into duration, duration into
            // format, and recordingState into status.
            note.duration = position;
            note.format = duration;
            note.status = recordingState;
            bindRecordFile(note, recordPath);
            return true;
        });
    }

    /**
     * 更新已有录音草稿的 status 和录音文件。
     */
    public static synchronized void updateNote(String recordPath, int duration) {
        // Unlike saveNote, it does nothing when no audio draft exists yet.
        if (recordPath == null || !FileUtils.exists(recordPath)) return;
        apply(bundle -> {
            RecordInfo note = bundle.noteDraft;
            if (note == null) return false;
            note.status = duration;
            bindRecordFile(note, recordPath);
            return true;
        });
    }

    private static void bindRecordFile(RecordInfo note, String recordPath) {
        // backupPath always follows the latest source. filePath changes only after a copy attempt:
        // it points at the new copy on success and becomes null on failure.
        note.backupPath = recordPath;
        // 录音机仍在写这个文件时不复制
        if (AudioRecorder.getInstance().hasRecorder() &&
                recordPath.equals(AudioRecorder.getInstance().getOutputPath())) {
            // A file that is still being recorded clears the suppressed flag even though nothing
            // is copied.
            unsuppress();
            return;
        }
        // 不可播放的文件不复制
        if (!AudioRecorder.isPlayable(recordPath)) return;

        // Reached only for a playable file that the recorder is not writing. The copy reuses one
        // name per noteId, so each call overwrites the previous copy.
        unsuppress();
        String newPath = StoragePaths.getInterruptedDraftDir() + recordFileName(note.noteId);
        if (!FileCopier.copyFile(recordPath, newPath)) {
            Logger2.error("InterruptedDraftStore", "copy.err: " + newPath);
            note.filePath = null;
            return;
        }
        note.filePath = newPath;
    }


    public static synchronized void saveRecordingDraft(RecordingDraft recordingDraft) {
        // Replaces the whole image draft and stamps updatedAt before saving. The suppressed flag
        // is cleared only after the save, and only if the draft has local images.
        if (recordingDraft == null || recordingDraft.noteId < 0) return;
        DraftBundle bundle = load();
        bundle.recordingDraft = recordingDraft;
        recordingDraft.updatedAt = System.currentTimeMillis();
        save(bundle);
        if (recordingDraft.hasImages()) {
            unsuppress();
        }
    }

    /**
     * 插入后同步草稿里的位置。见 {@link RecordingDraft#adjustInsertPosition}。
     */
    public static synchronized void onNoteInserted(RecordInfo inserted) {
        if (inserted == null || inserted.noteId < 0) return;
        DraftBundle bundle = load();
        RecordingDraft recording = bundle.recordingDraft;
        // Saves only when adjustInsertPosition actually moved the image draft.
        if (recording != null && recording.adjustInsertPosition(inserted)) {
            save(bundle);
        }
    }

    public static synchronized void updateRecording(long noteId, String action, ImageEntity entity,
                                                    int startPos, int endPos) {
        if (noteId < 0) return;
        DraftBundle bundle = load();
        RecordingDraft draftImg = bundle.recordingDraft;
        // A draft for another note is replaced by a new one with an empty entity. Its key is the
        // noteId or "unsaved", then "_", then the current milliseconds, so note 7 gives a key like
        // 7_ followed by the time. An existing draft for this note keeps its key and entity.
        if (draftImg == null || draftImg.noteId != noteId) {
            draftImg = new RecordingDraft();
            String prefix = noteId > 0 ? String.valueOf(noteId) : "unsaved";
            draftImg.key = prefix + "_" + System.currentTimeMillis();
            draftImg.entity = new ImageEntity();
        }
        draftImg.init(noteId, action, entity, startPos, endPos);
        bundle.recordingDraft = draftImg;
        save(bundle);
    }

    public static synchronized void savePendingNote(long labelId, long lockDate,
                                                    String title, String data, String fontName, int coverId,
                                                    String coverPath, int dataVersion) {
        DraftBundle bundle = load();
        // Reuses an existing pending note if there is one. Each field listed here is overwritten,
        // null values included.
        NoteDraft pending = bundle.newNote != null ? bundle.newNote : new NoteDraft();
        pending.labelId = labelId;
        pending.lockDate = lockDate;
        pending.title = title;
        pending.data = data;
        pending.fontName = fontName;
        pending.coverId = coverId;
        pending.coverPath = coverPath;
        pending.dataVersion = dataVersion;
        bundle.newNote = pending;
        save(bundle);
    }

    /**
     * 删除草稿及其文件。
     */
    public static synchronized void clearDrafts() {
        // Calls clear on the audio draft and deleteFiles on the image draft, then deletes
        // bundle.json instead of saving, so the pending note is lost as well.
        DraftBundle bundle = load();
        RecordInfo noteDraft = bundle.noteDraft;
        if (noteDraft != null) {
            noteDraft.clear();
        }
        RecordingDraft recordingDraft = bundle.recordingDraft;
        if (recordingDraft != null) {
            recordingDraft.deleteFiles();
        }
        FileUtils.delete(getBundleFile());
    }

    public static synchronized void discardRecording() {
        discardRecordingState(load());
    }

    public static synchronized void discardNote() {
        discardNoteState(load(), null);
    }

    /**
     * 丢弃录音草稿，completePath 交给 {@code RecordInfo.replaceFile}。
     */
    public static synchronized void discardNoteWithPath(String completePath) {
        discardNoteState(load(), completePath);
    }

    /**
     * 从 bundle 里清掉已无有效草稿支撑的待建笔记。
     */
    private static void clearPendingNewIfUnused(DraftBundle bundle) {
        // newNote is kept only while some draft still lacks a note ID (noteId zero or less) and is
        // still usable. For example, an image draft for note 5 with images does not keep it.
        boolean hasNoteDraft = bundle.noteDraft != null
                && bundle.noteDraft.noteId <= 0
                && bundle.noteDraft.isValid();
        boolean hasRecordingDraft = bundle.recordingDraft != null
                && bundle.recordingDraft.noteId <= 0
                && bundle.recordingDraft.hasImages();
        if (!hasNoteDraft && !hasRecordingDraft) {
            bundle.newNote = null;
        }
    }

    private static void discardRecordingState(DraftBundle bundle) {
        RecordingDraft recordingDraft = bundle.recordingDraft;
        if (recordingDraft == null) return;
        // Files are deleted while the draft still names them, before it is removed from the
        // bundle.
        recordingDraft.deleteFiles();
        bundle.recordingDraft = null;
        // 没有草稿再用到时清掉待建笔记
        clearPendingNewIfUnused(bundle);
        save(bundle);
    }

    private static void discardNoteState(DraftBundle bundle, String completePath) {
        RecordInfo noteDraft = bundle.noteDraft;
        if (noteDraft == null) return;
        // replaceFile gets completePath, which may be null, before the draft is dropped. Nothing
        // is saved when there is no audio draft.
        noteDraft.replaceFile(completePath);
        bundle.noteDraft = null;
        // 没有草稿再用到时清掉待建笔记
        clearPendingNewIfUnused(bundle);
        save(bundle);
    }

    /**
     * 先从文件解析时长，解析不到时用草稿里的 status。
     */
    public static int resolveDuration(RecordInfo info, String path) {
        // For example, a file the parser cannot read with status 5300 returns 5300. A status of
        // zero or less returns 0.
        int probed = AacDuration.getDuration(path);
        if (probed > 0) return probed;
        return info != null && info.status > 0 ? info.status : 0;
    }

    /**
     * Not synchronized itself, but each of its callers is. An update that returns false, for
     * example when no draft exists, leaves bundle.json unchanged.
     */
    private static void apply(DraftUpdate update) {
        DraftBundle bundle = load();
        if (update.apply(bundle)) {
            save(bundle);
        }
    }

    /**
     * 文件可播放时返回原路径，否则返回 null。
     */
    private static String existingOrNull(String path) {
        return AudioRecorder.isPlayable(path) ? path : null;
    }

    private static File getBundleFile() {
        return new File(StoragePaths.getInterruptedDraftDir(), "bundle.json");
    }

    /**
     * Each getter parses bundle.json again, so changing the returned object does not change the
     * stored bundle.
     */
    public static synchronized RecordingDraft getRecordingDraft() {
        return load().recordingDraft;
    }

    public static synchronized RecordInfo getNoteDraft() {
        return load().noteDraft;
    }

    public static synchronized boolean hasPendingNew() {
        return load().newNote != null;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static synchronized DraftBundle load() {
        File file = getBundleFile();

        // A missing file, a null parse result or any read or parse error each give an empty
        // bundle, so the result is never null. A corrupt file is then overwritten by the next
        // save.
        if (!file.exists()) {
            return new DraftBundle();
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            DraftBundle bundle = JsonUtils.getGson().fromJson(reader, DraftBundle.class);
            return bundle != null ? bundle : new DraftBundle();
        } catch (Exception e) {
            Logger2.error("InterruptedDraftStore", "load.err: " + e);
            return new DraftBundle();
        }
    }

    public static void suppress() {
        suppressed = true;
    }

    private static void unsuppress() {
        suppressed = false;
    }

    /**
     * 提交待处理的新建笔记到数据库。
     *
     * @return 成功时返回笔记 ID；没有待建笔记或创建失败时返回 -1，此时不清草稿
     */
    public static synchronized long commitPendingNote() {
        DraftBundle bundle = load();
        NoteDraft pending = bundle.newNote;
        if (pending == null) {
            return -1;
        }

        Note note = pending.toNote();
        List<Long> labelList = new ArrayList<>();
        // The label list stays empty when labelId is zero or less.
        if (note.getLabelId() > 0) {
            labelList.add(note.getLabelId());
        }

        NoteDao.getInstance().createNote(note, labelList);
        // Success is judged by note.getId() after createNote. An ID of zero or less returns -1 and
        // leaves the bundle unsaved.
        if (note.getId() <= 0) {
            return -1;
        }

        // Only drafts without a note ID are bound to the new note. Drafts that already belong to a
        // note keep their ID.
        if (bundle.noteDraft != null && bundle.noteDraft.noteId <= 0) {
            bundle.noteDraft.noteId = note.getId();
        }
        if (bundle.recordingDraft != null && bundle.recordingDraft.noteId <= 0) {
            bundle.recordingDraft.noteId = note.getId();
        }

        bundle.newNote = null;
        save(bundle);

        // Reached only after the note has an ID and the bundle has been saved without newNote.
        NotePreferences.getInstance().setAdShowFirstInstall(false);
        return note.getId();
    }

    /**
     * A change that apply runs on the loaded bundle. Returning true means the bundle should be
     * saved.
     */
    private interface DraftUpdate {
        boolean apply(DraftBundle bundle);
    }
}
