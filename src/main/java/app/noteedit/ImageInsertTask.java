/*
 * Inserts the photo the camera just captured. run() gets the camera Uri from AppUtils, and
 * insertImage copies that Uri asynchronously and adds the copied path to the editor as an image.
 */
package app.noteedit;

import android.net.Uri;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.RichTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;

import app.event.AppUtils;

import app.media.ImageUriCopier;

public class ImageInsertTask extends NoteEditTask {

    public ImageInsertTask(NoteEditActivity activity, RichTextEditor editor) {
        super(activity, editor);
    }

    public void insertImage(Uri uri) {
        // No loading indicator is shown around this copy, unlike the picker tasks, and the
        // callback inserts whatever path it receives.
        ImageUriCopier.copyImageAsync(activity, uri, false, path -> editor.insertImage(new ImageEntity(path)));
    }

    @Override
    public void run() {
        insertImage(AppUtils.getCameraUri(activity));
    }
}
