/*
 * Inserts a camera photo into the note. run takes the camera output URI, copies the image behind
 * it asynchronously, and inserts a new ImageEntity for the copied path.
 */
package note.editor.actions;

import android.net.Uri;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import app.util.AppUtils;

import net.calrorex.notes.activity.NoteEditActivity;

import app.media.ImageUriCopier;

public class UriImageAction extends NoteEditAction {
    public UriImageAction(NoteEditActivity activity, RichTextEditor editor) {
        super(activity, editor);
    }

    public void loadImageFromUri(Uri uri) {
        // Unlike the other media actions, this one shows no loading bar while copying.
        ImageUriCopier.copyImageAsync(activity, uri, false, path -> editor.insertImage(new ImageEntity(path)));
    }

    @Override
    public void run() {
        loadImageFromUri(AppUtils.getCameraOutputUri(activity));
    }
}
