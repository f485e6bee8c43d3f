/*
 * Imports a picked file into the note. run shows the loading bar, copies the file at the intent's
 * data URI asynchronously, then hides the bar and inserts the copied file.
 */
package note.editor.actions;

import android.content.Intent;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;

import app.media.FileImporter;

public class FileImportAction extends NoteEditAction {
    private final Intent intent;

    public FileImportAction(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);
        this.intent = new Intent(intent);
    }

    @Override
    public void run() {
        activity.showLoadingBar(true);
        FileImporter.copyFileAsync(activity, intent.getData(), fileEntity -> {
            // The bar is hidden before the null check, so it also closes when the copy yields no
            // file.
            activity.showLoadingBar(false);
            if (fileEntity != null)
                editor.insertFile(fileEntity);
        });
    }
}
