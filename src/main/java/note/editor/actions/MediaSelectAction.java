/*
 * Inserts picked images into the note in the same way as the video flow. On API 33 and above the
 * constructor collects content URIs from the intent; below it, the constructor takes a list of
 * file paths from the extra. run picks the matching copier by the same SDK check, and the copier's
 * callback inserts the copied image paths and hides the loading bar.
 */
package note.editor.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

import app.media.PictureCopier;
import app.media.ImageUriCopier;
import app.media.UriUtils;

public class MediaSelectAction extends NoteEditAction {
    private final List<Uri> uriList = new ArrayList<>();
    private final List<String> pathList;

    public MediaSelectAction(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);

        if (Build.VERSION.SDK_INT >= 33) {
            // pathList is final, so both branches must assign it. On newer versions it is an empty
            // list that run never uses.
            pathList = new ArrayList<>();
            uriList.addAll(UriUtils.getIntentUris(intent));
        } else {
            pathList = intent.getStringArrayListExtra("KEY_MEDIA_DATA");
        }
    }

    public void importPaths(List<String> source) {
        activity.showLoadingBar(true);
        PictureCopier.copyPicturesAsync(activity, source, picPaths -> {
            if (!picPaths.isEmpty()) {
                editor.insertImagePaths(picPaths);
            }
            activity.showLoadingBar(false);
        });
    }

    public void importUris(List<Uri> source) {
        activity.showLoadingBar(true);
        // Nothing is inserted when the copy returns no paths, but the loading bar still closes.
        ImageUriCopier.copyImagesAsync(activity, source, picPaths -> {
            if (!picPaths.isEmpty()) {
                editor.insertImagePaths(picPaths);
            }
            activity.showLoadingBar(false);
        });
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 33) {
            importUris(uriList);
            return;
        }

        importPaths(pathList);
    }
}
