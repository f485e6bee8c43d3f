/*
 * Inserts a drawing returned from the doodle screen. run reads the parcelled ImageEntity from the
 * result intent and adds it to the editor.
 */
package note.editor.actions;

import android.content.Intent;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import net.calrorex.notes.activity.NoteEditActivity;

public class DoodleResultAction extends NoteEditAction {
    private final Intent intent;

    public DoodleResultAction(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);
        this.intent = new Intent(intent);
    }

    @Override
    public void run() {
        // A missing extra gives null, and then nothing is inserted.
        ImageEntity imageEntity = (ImageEntity) intent.getParcelableExtra("doodle_data");
        if (imageEntity != null)
            editor.insertImage(imageEntity);
    }
}
