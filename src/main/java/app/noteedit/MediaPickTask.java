/*
 * Inserts picked images into the note, taking one of two routes chosen by API level. On API 33 and
 * above the constructor collects content Uris from the intent, and run() copies them with
 * ImageUriCopier. Below that it takes a list of paths from the "KEY_MEDIA_DATA" extra and copies
 * them with PictureCopier. Both routes keep the loading indicator visible until the copy callback
 * has inserted any resulting image paths.
 */
package app.noteedit;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import app.media.UriUtils;
import app.media.PictureCopier;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

import app.media.ImageUriCopier;

public class MediaPickTask extends NoteEditTask {
    private final List<String> pathList;
    private final List<Uri> uriList = new ArrayList<>();

    public MediaPickTask(NoteEditActivity activity, RichTextEditor editor, Intent intent) {
        super(activity, editor);
        if (Build.VERSION.SDK_INT >= 33) {
            // On this branch pathList is set to an empty list so the final field is always
            // assigned, even though run() never reads it here.
            this.pathList = new ArrayList<>();
            this.uriList.addAll(UriUtils.getIntentUris(intent));
        } else {
            // The list is taken straight from the extra and holds every picked path; it is null
            // when the extra is absent.
            this.pathList = intent.getStringArrayListExtra("KEY_MEDIA_DATA");
        }
    }

    public void insertPaths(List<String> pathList) {
        activity.setLoadingVisible(true);
        PictureCopier.copyPicturesAsync(activity, pathList, list -> {
            if (!list.isEmpty()) {
                editor.insertImagePaths(list);
            }
            activity.setLoadingVisible(false);
        });
    }

    /**
     * The parameter shadows the uriList field, so any list passed in is used, not necessarily the
     * one gathered in the constructor.
     */
    public void insertUris(List<Uri> uriList) {
        activity.setLoadingVisible(true);
        ImageUriCopier.copyImagesAsync(activity, uriList, list -> {
            if (!list.isEmpty()) {
                editor.insertImagePaths(list);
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
