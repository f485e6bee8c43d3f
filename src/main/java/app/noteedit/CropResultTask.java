/*
 * Swaps a cropped image into the note. run() reads the source and output paths from the crop
 * result extras and asks the editor to replace the image at the old path with the new one. It does
 * nothing if either path is missing or empty.
 */
package app.noteedit;

import android.content.Intent;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;

import app.util2.StringUtils;

public class CropResultTask extends NoteEditTask {
    private final Intent intent;

    public CropResultTask(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);
        // Copies the intent so changes the caller makes to the original later don't affect what
        // run() reads.
        this.intent = new Intent(intent);
    }

    @Override
    public void run() {
        String oldPath = intent.getStringExtra("CROP_PATH");
        String newPath = intent.getStringExtra("CROP_OUT_PATH");
        if (StringUtils.isEmpty(oldPath) || StringUtils.isEmpty(newPath)) {
            return;
        }
        editor.replaceImageByPath(oldPath, newPath);
    }
}
