/*
 * Applies the result of editing an existing image. run reads the source and edited ImageEntity
 * from the intent and either removes the source image or replaces it with the edited one.
 */
package note.editor.actions;

import android.content.Intent;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import net.calrorex.notes.activity.NoteEditActivity;

public class ImageEditResultAction extends NoteEditAction {
    private final Intent intent;

    public ImageEditResultAction(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);
        this.intent = new Intent(intent);
    }

    @Override
    public void run() {
        ImageEntity source = (ImageEntity) intent.getParcelableExtra("doodle_src");
        ImageEntity data = (ImageEntity) intent.getParcelableExtra("doodle_data");
        // Both entities must be present, or the result is ignored. With the delete flag set, only
        // the source path is used and the edited data is dropped.
        if (source != null && data != null) {
            if (intent.getBooleanExtra("delete", false))
                editor.removeImageByPath(source.path);
            else
                editor.replaceImage(source, data);
        }
    }
}
