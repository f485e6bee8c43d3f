/*
 * Applies an edit to a doodle already in the note. Both the "doodle_src" and "doodle_data" extras
 * must be present. Depending on the delete flag, it removes the original image or replaces it with
 * the redrawn one, and notifies DraftStore only when the editor actually changed.
 */
package app.noteedit;

import android.content.Intent;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.RichTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;

import app.draft.DraftStore;

import app.util2.FileUtils;

public class DoodleUpdateTask extends NoteEditTask {
    private final Intent intent;

    public DoodleUpdateTask(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);
        this.intent = new Intent(intent);
    }

    @Override
    public void run() {
        ImageEntity src = intent.getParcelableExtra("doodle_src");
        ImageEntity data = intent.getParcelableExtra("doodle_data");
        if (src == null || data == null) {
            return;
        }
        // Delete takes priority: when it is true the source image is removed by path even if the
        // new file exists. When it is false, replacement happens only if the new file exists;
        // otherwise nothing changes and no notification is sent.
        boolean delete = intent.getBooleanExtra("delete", false);
        if (delete) {
            editor.removeImageByPath(src.path);
            DraftStore.notifyContentChanged();
        } else if (FileUtils.exists(data.path)) {
            editor.replaceImage(src, data);
            DraftStore.notifyContentChanged();
        }
    }
}
