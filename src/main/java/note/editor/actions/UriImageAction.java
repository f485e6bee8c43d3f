package note.editor.actions;

import android.net.Uri;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import app.util.AppUtils;

import net.calrorex.notes.activity.NoteEditActivity;

import loader.ImageUriLoader;

public class UriImageAction extends NoteEditAction {
    public UriImageAction(NoteEditActivity activity, RichTextEditor editor) {
        super(activity, editor);
    }

    public void loadImageFromUri(Uri uri) {
        // Inserts a new image entity at whatever path the loader hands back.
        ImageUriLoader.loadOne(activity, uri, false, path -> editor.insertImage(new ImageEntity(path)));
    }

    @Override
    public void run() {
        // run always uses the camera output URI; other URIs go through loadImageFromUri directly.
        loadImageFromUri(AppUtils.getCameraOutputUri(activity));
    }
}
