/*
 * Inserts a newly drawn doodle into the note. It reads the ImageEntity from the "doodle_data"
 * extra, inserts it only if its file exists, and then tells DraftStore that the content changed.
 */
package app.noteedit;

import android.content.Intent;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.RichTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;

import app.draft.DraftStore;

import app.util2.FileUtils;

public class DoodleResultTask extends NoteEditTask {
    private final Intent intent;

    public DoodleResultTask(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);
        this.intent = new Intent(intent);
    }

    @Override
    public void run() {
        ImageEntity imageEntity = intent.getParcelableExtra("doodle_data");
        if (imageEntity == null) {
            return;
        }
        // Checking the file first means a missing output adds no broken image and triggers no
        // draft change notification.
        if (FileUtils.exists(imageEntity.path)) {
            editor.insertImage(imageEntity);
            DraftStore.notifyContentChanged();
        }
    }
}
