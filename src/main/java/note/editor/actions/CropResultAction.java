/*
 * Applies the result of an image crop to the note. run reads the original and cropped file paths
 * from the result intent and swaps the image in the editor only when both are non-empty.
 */
package note.editor.actions;

import android.content.Intent;

import app.util2.StringUtils;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;

public class CropResultAction extends NoteEditAction {
    private final Intent intent;

    public CropResultAction(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);
        // Keeps its own copy of the result intent, so later changes to the caller's intent don't
        // reach run.
        this.intent = new Intent(intent);
    }

    @Override
    public void run() {
        String cropPath = intent.getStringExtra("CROP_PATH");
        String cropOutPath = intent.getStringExtra("CROP_OUT_PATH");
        if (!StringUtils.isEmpty(cropPath) && !StringUtils.isEmpty(cropOutPath))
            editor.replaceImageByPath(cropPath, cropOutPath);
    }
}
