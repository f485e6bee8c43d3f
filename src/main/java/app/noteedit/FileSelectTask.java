/*
 * Imports a picked file into the note. run() shows the loading indicator, then FileImporter copies
 * the file behind the intent's data Uri asynchronously. The callback hides the indicator and
 * inserts the resulting file entity if the copy produced one.
 */
package app.noteedit;

import android.content.Intent;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;

import app.media.FileImporter;

public class FileSelectTask extends NoteEditTask {
    private final Intent intent;

    public FileSelectTask(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);
        this.intent = new Intent(intent);
    }

    @Override
    public void run() {
        activity.setLoadingVisible(true);
        FileImporter.copyFileAsync(activity, intent.getData(), fileEntity -> {
            // Loading is hidden before the null check, so a failed copy that yields null still
            // clears the indicator.
            activity.setLoadingVisible(false);
            if (fileEntity != null) {
                editor.insertFile(fileEntity);
            }
        });
    }
}
