/*
 * Background task that imports one shared file into a new note. It copies the file behind the Uri
 * with FileImporter, wraps the result in editor file entities, and stores them as the note's JSON
 * data. It then hands the note and the launching intent back to prepareNoteAndLoad on the UI
 * thread.
 */
package net.calrorex.notes.activity;

import android.content.Intent;
import android.net.Uri;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.DataEntityFactory;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.List;

import net.calrorex.notes.entity.Note;

import app.media.FileImporter;

final class ImportFileTask implements Runnable {
    final NoteEditActivity activity;
    final Uri uri;
    final Note note;
    final Intent intent;

    ImportFileTask(NoteEditActivity activity, Uri uri, Note note, Intent intent) {
        this.activity = activity;
        this.uri = uri;
        this.note = note;
        this.intent = intent;
    }

    @Override
    public void run() {
        List<DataEntity> fileList = DataEntityFactory.createFileList(
                FileImporter.copyFile(activity.getApplicationContext(), uri));
        note.setData(NoteRawJsonUtil.toJson(fileList));
        // prepareNoteAndLoad binds views, so it is posted to the UI thread; isCreate is true
        // because the imported note has not been stored yet.
        activity.runOnUiThread(() -> activity.prepareNoteAndLoad(note, intent, true));
    }
}
