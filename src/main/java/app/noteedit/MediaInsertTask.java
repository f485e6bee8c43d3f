/*
 * Inserts picked videos into the note, taking one of two routes chosen by API level. On API 33 and
 * above the constructor collects content Uris from the intent, and run() copies them with
 * VideoUriCopier. Below that it takes a single path from the "KEY_MEDIA_DATA" extra and copies it
 * with VideoFileCopier. Both routes show the loading indicator while copying and hide it in the
 * callback after inserting any copied videos.
 */
package app.noteedit;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import app.media.UriUtils;
import app.media.VideoFileCopier;
import app.media.VideoUriCopier;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

public class MediaInsertTask extends NoteEditTask {
    private final List<String> pathList = new ArrayList<>();
    private final List<Uri> uriList = new ArrayList<>();

    public MediaInsertTask(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);
        // run() repeats this same SDK check, so the list filled here is the one consumed there;
        // changing one check without the other would copy an empty list.
        if (Build.VERSION.SDK_INT >= 33) {
            this.uriList.addAll(UriUtils.getIntentUris(intent));
        } else {
            // The older route carries only one path string. A missing extra leaves the list empty,
            // and that empty list is still handed to the copier.
            String path = intent.getStringExtra("KEY_MEDIA_DATA");
            if (path != null) {
                this.pathList.add(path);
            }
        }
    }

    public void insertPaths(List<String> pathList) {
        activity.setLoadingVisible(true);
        VideoFileCopier.copyVideosAsync(activity, pathList, list -> {
            // An empty result skips insertion, but loading is hidden either way.
            if (!list.isEmpty()) {
                editor.insertVideos(list);
            }
            activity.setLoadingVisible(false);
        });
    }

    public void insertUris(List<Uri> list) {
        activity.setLoadingVisible(true);
        VideoUriCopier.copyVideoUrisAsync(activity, list, paths -> {
            if (!paths.isEmpty()) {
                editor.insertVideos(paths);
            }
            activity.setLoadingVisible(false);
        });
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 33) {
            insertUris(uriList);
        } else {
            insertPaths(pathList);
        }
    }
}
