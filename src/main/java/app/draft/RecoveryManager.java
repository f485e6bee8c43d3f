/*
 * Replays interrupted audio-recording and doodle drafts into the note editor, one task at a time.
 * loadPendingTasks fills a static list from DraftStore, with a RECORD task before a DOODLE task.
 * resumeRecovery takes the first task not yet DONE; it reopens the editor on that task's note if
 * another note is shown, and otherwise starts the task. Each task goes PENDING, RUNNING, DONE, and
 * finishTask calls resumeRecovery again so the next task starts. Audio is prepared on ThreadPool
 * and applied through a post on the content layout, while doodles are applied in a post directly.
 */
package app.draft;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.thread.ThreadPool;
import app.util2.ObjectStore;

import com.prisario.richeditorlibrary.editor.CursorInfo;

import net.calrorex.notes.activity.NoteEditActivity;

public final class RecoveryManager {
    /**
     * Tasks are served first to last, and DONE entries stay in the list until the next
     * loadPendingTasks.
     */
    private static final List<PendingTask> pendingTasks = new ArrayList<>();

    public enum TaskKind {
        RECORD,
        DOODLE
    }

    private enum TaskState {
        PENDING,
        RUNNING,
        DONE
    }

    private static final class PendingTask {
        final TaskKind kind;
        final long noteId;
        TaskState state = TaskState.PENDING;

        PendingTask(TaskKind kind, long noteId) {
            this.kind = kind;
            this.noteId = noteId;
        }
    }

    private static PendingTask nextPendingTask() {
        for (PendingTask task : pendingTasks) {
            if (task.state != TaskState.DONE) {
                return task;
            }
        }
        return null;
    }

    /**
     * Calling this twice for the same task serves the next task only once.
     */
    private static void finishTask(NoteEditActivity activity, PendingTask task) {
        if (task.state == TaskState.DONE) {
            return;
        }
        task.state = TaskState.DONE;
        resumeRecovery(activity);
    }

    /**
     * Picks the same first task that is not DONE as nextPendingTask, and returns -1 when none is
     * left.
     */
    public static long getPendingNoteId() {
        for (PendingTask task : pendingTasks) {
            if (task.state != TaskState.DONE) {
                return task.noteId;
            }
        }
        return -1;
    }

    public static boolean isPendingNote(long noteId) {
        // Non-positive ids never match, so an unsaved note is never reported as pending.
        if (noteId <= 0) {
            return false;
        }
        for (PendingTask task : pendingTasks) {
            if (task.noteId == noteId && task.state != TaskState.DONE) {
                return true;
            }
        }
        return false;
    }

    /**
     * autoJumpedToDraft resumes the recovery even when the note has no unfinished task.
     */
    public static void notifyIfPending(NoteEditActivity activity, long noteId, boolean autoJumpedToDraft) {
        if (activity == null || noteId <= 0) {
            return;
        }
        if (autoJumpedToDraft || isPendingNote(noteId)) {
            resumeRecovery(activity);
        }
    }

    public static void loadPendingTasks() {
        // Rebuilds the list from scratch, so tasks from an earlier load, DONE ones included, are
        // dropped.
        pendingTasks.clear();
        DraftBundle bundle = DraftStore.load();
        RecordInfo record = bundle.noteDraft;
        // A record counts only with a non-negative note id and a playable main or backup file.
        if (record != null && record.isValid()) {
            pendingTasks.add(new PendingTask(TaskKind.RECORD, record.noteId));
        }
        RecordingDraft doodle = bundle.recordingDraft;
        if (doodle != null && doodle.hasImages()) {
            pendingTasks.add(new PendingTask(TaskKind.DOODLE, doodle.noteId));
        }
    }

    private static void recoverDoodle(NoteEditActivity activity, PendingTask task) {
        RecordingDraft recovery = DraftStore.getRecordingDraft();
        if (recovery == null || !recovery.hasImages()) {
            finishTask(activity, task);
            return;
        }
        // RUNNING stops resumeRecovery from starting this task again while the post is queued.
        task.state = TaskState.RUNNING;
        boolean posted = activity.getContentLayout().post(() -> {
            try {
                // When isNotUpdate is true, the entity is inserted at the saved cursor range;
                // otherwise the saved image is replaced by the entity. The draft is discarded only
                // when the editor reports success.
                boolean inserted = recovery.isNotUpdate()
                        ? activity.getEditor().insertImageWithCursor(recovery.entity, recovery.startPos, recovery.endPos)
                        : activity.getEditor().replaceImage(recovery.image, recovery.entity);
                if (inserted) {
                    DraftStore.discardRecording();
                }
            } finally {
                // The finally block marks the task DONE and moves on even if the editor call
                // throws, so the queue does not stay on this task.
                finishTask(activity, task);
            }
        });
        // If the view rejects the post, the task goes back to PENDING so a later resumeRecovery
        // can start it again.
        if (!posted) {
            task.state = TaskState.PENDING;
        }
    }

    public static void resumeRecovery(NoteEditActivity activity) {
        PendingTask task = nextPendingTask();
        // A finishing activity is skipped, so no editor is launched from one that is closing.
        if (task == null || activity == null || activity.isFinishing()) {
            return;
        }
        // The pending task belongs to another note: reopen the editor on that note
        if (activity.getNote() == null || activity.getNote().getId() != task.noteId) {
            Intent intent = NoteEditActivity.editNoteIntent(activity, task.noteId);
            intent.putExtra("extra_interrupted_recovery", true);
            activity.startActivity(intent);
            return;
        }
        // Only a PENDING task starts work; a RUNNING one means its callback is still outstanding,
        // so it is not started twice.
        if (task.state != TaskState.PENDING) {
            return;
        }
        if (task.kind == TaskKind.RECORD) {
            recoverRecord(activity, task);
            return;
        }
        recoverDoodle(activity, task);
    }

    private static void recoverRecord(NoteEditActivity activity, PendingTask task) {
        RecordInfo noteRecord = DraftStore.getNoteDraft();
        // An invalid record, such as one whose files are no longer playable, finishes at once and
        // hands control to the next task.
        if (noteRecord == null || !noteRecord.isValid()) {
            finishTask(activity, task);
            return;
        }
        // Set before the copy starts so the callback's RUNNING check passes.
        task.state = TaskState.RUNNING;
        ThreadPool.getInstance().execute(() -> {
            // Runs on the thread pool because it may copy the recording; a null result means no
            // usable source path was found.
            RecoverHelper.RecoveredAudio audio = RecoverHelper.prepareRecovery(noteRecord);
            activity.getContentLayout().post(() -> {
                // Ignore the callback once the task is no longer running
                if (task.state != TaskState.RUNNING) {
                    return;
                }
                if (audio != null) {
                    // The draft keeps the cursor of the recording's start: position in duration,
                    // offset in format (see DraftStore.saveNote).
                    ObjectStore.save("CursorInfoRecord", new CursorInfo(noteRecord.duration, noteRecord.format));
                    activity.addAudio(audio.path, audio.duration);
                    DraftStore.discardNoteWithPath(audio.path);
                }
                // This runs whether or not audio was added, and finishTask then starts the next
                // task.
                DraftStore.onNoteInserted(noteRecord);
                finishTask(activity, task);
            });
        });
    }
}
