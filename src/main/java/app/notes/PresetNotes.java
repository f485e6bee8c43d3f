/*
 * Builds sample notes from localized strings. Each factory fills a list of rich-editor entities
 * and serializes the list to JSON with NoteRawJsonUtil. It then stores that JSON as the data of a
 * new note from NoteUtils.createAllNotesNote. The three factories share no state and can be called
 * in any order. Each one needs a Context that can resolve the note_preset string resources.
 */
package app.notes;

import android.content.Context;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.EntityType;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.core.NoteUtils;

public class PresetNotes {

    /**
     * Create a Note with preset data
     *
     * @return Note
     */
    public static Note createWelcomeNote(Context context) {
        // The list order is the order written to JSON: the title first, then the three check
        // items.
        List<DataEntity> entityList = new ArrayList<>();

        // Title
        DataEntity dataEntity = new DataEntity(EntityType.TEXT_TITLE);
        dataEntity.setText(context.getString(R.string.note_preset_text_1));
        entityList.add(dataEntity);

        // Checklist items
        DataEntity entityCheck = new DataEntity(EntityType.TEXT_CHECK);
        entityCheck.setText(context.getString(R.string.note_preset_text_2));
        // Only this first item is ticked; the other two items never call setChecked.
        entityCheck.setChecked(true);
        entityList.add(entityCheck);

        // Reusing the variable is safe because the list already holds the previous object, and
        // assigning a new entity does not change it.
        dataEntity = new DataEntity(EntityType.TEXT_CHECK);
        dataEntity.setText(context.getString(R.string.note_preset_text_3));
        entityList.add(dataEntity);

        dataEntity = new DataEntity(EntityType.TEXT_CHECK);
        dataEntity.setText(context.getString(R.string.note_preset_text_4));
        entityList.add(dataEntity);

        // Create note
        Note note = NoteUtils.createAllNotesNote();
        // Serialization takes a snapshot of the list at this point, so entities added after this
        // line would not reach the note.
        note.setData(NoteRawJsonUtil.toJson(entityList));

        return note;
    }


    /**
     * Create a Note sample with an empty title and two text paragraphs
     *
     * @param context 上下文
     * @return Note
     */
    public static Note createEmptyNote(Context context) {
        List<DataEntity> entityList = new ArrayList<>();
        // The title entity comes first, as in the other factories, but its text is empty and not
        // taken from a resource.
        DataEntity dataEntity = new DataEntity(EntityType.TEXT_TITLE);
        dataEntity.setText("");
        entityList.add(dataEntity);

        // Two plain TEXT paragraphs follow, with no checkbox state set.
        DataEntity dataEntity2 = new DataEntity(EntityType.TEXT);
        dataEntity2.setText(context.getString(R.string.note_preset_text_5));
        entityList.add(dataEntity2);

        DataEntity dataEntity3 = new DataEntity(EntityType.TEXT);
        dataEntity3.setText(context.getString(R.string.note_preset_text_6));
        entityList.add(dataEntity3);

        // Create note
        Note note = NoteUtils.createAllNotesNote();
        note.setData(NoteRawJsonUtil.toJson(entityList));
        return note;
    }

    // CheckList Note sample
    public static Note createCheckListNote(Context context) {
        List<DataEntity> entityList = new ArrayList<>();

        DataEntity dataEntity = new DataEntity(EntityType.TEXT_TITLE);
        dataEntity.setText("");
        entityList.add(dataEntity);

        // This factory starts with the same two items as the welcome note, the first of them
        // ticked.
        DataEntity entityCheck = new DataEntity(EntityType.TEXT_CHECK);
        entityCheck.setText(context.getString(R.string.note_preset_text_2));
        entityCheck.setChecked(true);
        entityList.add(entityCheck);

        entityCheck = new DataEntity(EntityType.TEXT_CHECK);
        entityCheck.setText(context.getString(R.string.note_preset_text_3));
        entityList.add(entityCheck);

        // text_7 is unique to this sample and is placed before text_4, which becomes the last
        // item.
        entityCheck = new DataEntity(EntityType.TEXT_CHECK);
        entityCheck.setText(context.getString(R.string.note_preset_text_7));
        entityList.add(entityCheck);

        entityCheck = new DataEntity(EntityType.TEXT_CHECK);
        entityCheck.setText(context.getString(R.string.note_preset_text_4));
        entityList.add(entityCheck);

        // Create note
        Note note = NoteUtils.createAllNotesNote();
        note.setData(NoteRawJsonUtil.toJson(entityList));
        return note;
    }
}
