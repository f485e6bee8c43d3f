/*
 * Background task that builds a new note from shared image Uris. It copies each Uri with
 * ImageUriCopier and keeps only the paths whose file exists afterwards. It then stores those paths
 * as image entities in the note's JSON data and returns to prepareNoteAndLoad on the UI thread.
 */
package net.calrorex.notes.activity;

import app.util2.FileUtils;

import android.content.Intent;
import android.net.Uri;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.DataEntityFactory;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;

import app.media.ImageUriCopier;

final class ImportImagesTask implements Runnable {
    final NoteEditActivity activity;
    final List uris;
    final Note note;
    final Intent intent;

    ImportImagesTask(NoteEditActivity activity, List uris, Note note, Intent intent) {
        this.activity = activity;
        this.uris = uris;
        this.note = note;
        this.intent = intent;
    }

    @Override
    public void run() {
        // A null list, such as a multiple-send intent with no stream extra, skips the import, and
        // the note keeps the default data it was created with.
        if (uris != null) {
            List<String> paths = new ArrayList<String>(uris.size());
            for (Uri uri : (List<Uri>) uris) {
                String path = ImageUriCopier.copyImage(activity.getApplicationContext(), uri);
                // A failed copy is dropped on its own. For example, three Uris with one failing
                // give a note with two images.
                if (FileUtils.isFileExists(path)) {
                    paths.add(path);
                }
            }
            // When no copy succeeded, the data is left as it was rather than set to an empty
            // entity list.
            if (!paths.isEmpty()) {
                List<DataEntity> entities = DataEntityFactory.createImagePathList(paths);
                note.setData(NoteRawJsonUtil.toJson(entities));
            }
        }
        // This runs on every path, including a null or all-failed list, so the editor always
        // leaves its loading state.
        activity.runOnUiThread(() -> activity.prepareNoteAndLoad(note, intent, true));
    }
}
