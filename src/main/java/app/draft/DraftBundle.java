/*
 * Holds the interrupted drafts that DraftStore saves together as one JSON object. getState reports
 * which resume case applies. A valid noteDraft counts as pending audio, and a recordingDraft with
 * existing local images counts as drawing. If either one still lacks a note ID while newNote
 * exists, the result is NEW_NOTE.
 */
package app.draft;

public class DraftBundle {

    public RecordInfo noteDraft;
    public NoteDraft newNote;
    public RecordingDraft recordingDraft;

    public DraftState getState() {
        boolean hasPending = noteDraft != null && noteDraft.isValid();
        boolean hasRecording = recordingDraft != null && recordingDraft.hasImages();

        if (!hasPending && !hasRecording) {
            return DraftState.NONE;
        }

        // 有待建笔记，且有效的草稿还没有 noteId 时，按新建笔记中断处理
        if (newNote != null && (
                (hasPending && noteDraft.noteId <= 0) ||
                        (hasRecording && recordingDraft.noteId <= 0)
        )) {
            return DraftState.NEW_NOTE;
        }

        // For example, a valid noteDraft with noteId 12 and no images gives RECORDING, while
        // images alone give DRAWING.
        if (hasPending && hasRecording) return DraftState.BOTH;
        if (hasPending) return DraftState.RECORDING;
        return DraftState.DRAWING;
    }

    public enum DraftState {
        NONE,
        NEW_NOTE,  // 新建笔记
        RECORDING, // 录音中断
        DRAWING,   // 绘图中断
        BOTH       // 录音 + 绘图中断
    }
}
