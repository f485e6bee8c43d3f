/*
 * Inserts a recorded audio file into the note tied to the current recording draft and saves the
 * note. insertAudio takes the note id from DraftStore's note draft, or commits the pending note
 * when there is none. It then loads the note through NoteDao, parses its body into entities, adds
 * an AUDIO entity and writes the JSON back. Finally it drops the draft for that path and notifies
 * listeners and widgets. It returns the note id, or -1 when the file is missing, no positive id is
 * found, or the note is absent or trashed.
 */
package app.draft;

import android.app.Application;

import com.prisario.richeditorlibrary.editor.EntityFactory;
import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.List;

import dao.NoteDao;

import net.calrorex.notes.entity.Note;

import app.util.EventBus;
import app.util2.FileUtils;

import app.core.WidgetIntents;
import app.core.WidgetUpdater;

import com.lb.library.AppContextHolder;

public final class AudioInserter {
    public static long insertAudio(String audioPath, int durationMs) {
        if (!FileUtils.exists(audioPath)) {
            return -1;
        }
        RecordInfo recordingDraft = DraftStore.getNoteDraft();
        long draftNoteId = recordingDraft != null ? recordingDraft.noteId : -1L;
        if (draftNoteId <= 0) {
            // A missing draft or a non-positive draft id falls through to commitPendingNote, and
            // its result is checked again below.
            draftNoteId = DraftStore.commitPendingNote();
        }
        if (draftNoteId <= 0) {
            return -1;
        }
        Note note = NoteDao.getInstance().getNote(draftNoteId);
        if (note == null || note.getTrashDate() > 0) {
            return -1;
        }

        List<DataEntity> entities = NoteRawJsonUtil.parse(note.getData());
        if (entities.isEmpty()) {
            entities = EntityFactory.createEmptyTextList();
        }
        DataEntity audioEntity = new DataEntity(EntityType.AUDIO);
        audioEntity.setMediaPath(audioPath);
        audioEntity.setMediaDuration(durationMs);
        // Insert before a trailing empty text line
        int insertIndex = entities.size();
        // Example: entities [text "hi", text ""] give size 2; the last one is blank, so the index
        // becomes 1 and the list ends [text "hi", audio, text ""].
        if (insertIndex > 0 && isBlankText(entities.get(insertIndex - 1))) {
            insertIndex--;
        }
        entities.add(insertIndex, audioEntity);
        note.setData(NoteRawJsonUtil.toJson(entities));
        note.setModifiedDate(System.currentTimeMillis());
        NoteDao.getInstance().updateNote(note);
        DraftStore.discardNoteWithPath(audioPath);
        EventBus.getInstance().notifyNotesChanged();
        Application app = AppContextHolder.getInstance().getApplication();
        // Without an Application the note is still saved and listeners are still told; only the
        // widget refreshes are skipped.
        if (app != null) {
            WidgetUpdater.refreshNoteWidgets(app, note);
            WidgetIntents.updateAllListWidgets(app);
        }
        return draftNoteId;
    }

    /**
     * Only TEXT and TEXT_CHECK entities with null or zero-length text count as blank, so a line
     * holding just a space is not blank.
     */
    private static boolean isBlankText(DataEntity entity) {
        if (entity == null) {
            return false;
        }
        int type = entity.getType();
        if (type != EntityType.TEXT.getValue() && type != EntityType.TEXT_CHECK.getValue()) {
            return false;
        }
        String text = entity.getText();
        return text == null || text.length() == 0;
    }
}
