/*
 * Inserts picked videos into the note. The constructor reads the picked items in one of two forms,
 * chosen by SDK level: content URIs on API 33 and above, or a single file path extra below it. run
 * repeats the same check, so it hands the list that was filled to the matching copier. That copier
 * copies the videos asynchronously and inserts the resulting paths.
 */
package note.editor.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

import app.media.UriUtils;
import app.media.VideoFileCopier;
import app.media.VideoUriCopier;

public class MediaPickAction extends NoteEditAction {
    private final List<String> paths = new ArrayList<>();
    private final List<Uri> uris = new ArrayList<>();

    public MediaPickAction(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);

        // Only one of the two lists is filled. On older versions a missing extra leaves paths
        // empty.
        if (Build.VERSION.SDK_INT >= 33) {
            uris.addAll(UriUtils.getIntentUris(intent));
        } else {
            String path = intent.getStringExtra("KEY_MEDIA_DATA");
            if (path != null) {
                paths.add(path);
            }
        }
    }

    public void importPaths(List<String> source) {
        activity.showLoadingBar(true);
        // The loading bar is hidden after the insert in both copiers' callbacks, even when no
        // video was copied.
        VideoFileCopier.copyVideosAsync(activity, source, videoPaths -> {
            if (!videoPaths.isEmpty()) {
                editor.insertVideos(videoPaths);
            }
            activity.showLoadingBar(false);
        });
    }

    public void importUris(List<Uri> source) {
        activity.showLoadingBar(true);
        VideoUriCopier.copyVideoUrisAsync(activity, source, videoPaths -> {
            if (!videoPaths.isEmpty()) {
                editor.insertVideos(videoPaths);
            }
            activity.showLoadingBar(false);
        });
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 33) {
            importUris(uris);
            return;
        }

        importPaths(paths);
    }
}
