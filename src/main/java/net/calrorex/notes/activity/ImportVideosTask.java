/*
 * Background task that builds a new note from shared video Uris. It copies each Uri through
 * VideoUriCopier and keeps the non-null VideoEntity results. It stores them as editor entities in
 * the note's JSON data and then returns to prepareNoteAndLoad on the UI thread.
 */
package net.calrorex.notes.activity;

import android.content.Intent;
import android.net.Uri;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.DataEntityFactory;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;

import app.media.VideoUriCopier;

final class ImportVideosTask implements Runnable {
    final NoteEditActivity activity;
    final List uris;
    final Note note;
    final Intent intent;

    ImportVideosTask(NoteEditActivity activity, List uris, Note note, Intent intent) {
        this.activity = activity;
        this.uris = uris;
        this.note = note;
        this.intent = intent;
    }

    @Override
    public void run() {
        // With a null list, nothing is imported and the note keeps its default data.
        if (uris != null) {
            List<VideoEntity> videos = new ArrayList<VideoEntity>(uris.size());
            for (Uri uri : (List<Uri>) uris) {
                VideoEntity video = VideoUriCopier.copyVideoUri(activity.getApplicationContext(), uri);
                // A null entity means that copy failed; only that video is skipped and the rest
                // still go in.
                if (video != null) {
                    videos.add(video);
                }
            }
            // If every copy failed, the note's data is left untouched instead of being replaced
            // with an empty list.
            if (!videos.isEmpty()) {
                List<DataEntity> entities = DataEntityFactory.buildVideoEntities(videos);
                note.setData(NoteRawJsonUtil.toJson(entities));
            }
        }
        // This is posted on every path so the activity always gets a note to bind, even when
        // nothing was imported.
        activity.runOnUiThread(() -> activity.prepareNoteAndLoad(note, intent, true));
    }
}
