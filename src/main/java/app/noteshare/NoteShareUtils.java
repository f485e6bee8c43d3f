/*
 * Share actions for a note's contents. Audio, image and video sharing collect paths from the
 * entities and show a toast instead when there are none. shareFiles shares the entities' joined
 * text. shareNoteImage renders the whole note as a picture; the route depends on the OS version.
 * Both routes end by restoring editor focus and hiding the loading bar.
 */
package app.noteshare;

import app.util2.ToastUtils;
import app.thread.ThreadPool;
import app.util2.DateFormatter;
import app.util.MediaSaver;
import app.util.MediaShareUtils;
import app.util.StoragePaths;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.prisario.richeditorlibrary.editor.MediaEntityUtil;
import com.prisario.richeditorlibrary.editor.NoteExporter;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.io.OutputStream;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;
import note.pdf.render.PdfExporter;

public class NoteShareUtils {
    /**
     * An empty path list shows the no-audio toast and stops before any share call.
     */
    public static void shareAudios(BaseActivity activity, List<DataEntity> dataEntities) {
        List<String> pathList = MediaEntityUtil.getAudioPaths(dataEntities);
        if (pathList.isEmpty()) {
            ToastUtils.show(activity, R.string.toast_no_audio);
            return;
        }
        MediaShareUtils.shareAudioFiles(activity, pathList);
    }

    public static void shareImages(BaseActivity activity, List<DataEntity> dataEntities) {
        List<String> pathList = MediaEntityUtil.getImagePaths(dataEntities);
        if (pathList.isEmpty()) {
            ToastUtils.show(activity, R.string.toast_no_image);
            return;
        }

        MediaShareUtils.shareImages(activity, pathList);
    }

    /**
     * Same call as NoteExportUtils.exportNoteAsPdf.
     */
    public static void sharePdf(BaseActivity activity, Note note) {
        PdfExporter.export(activity, note, "Notes_" + DateFormatter.currentTimeStamp() + ".pdf");
    }

    public static void shareNoteImage(NoteEditActivity activity, RichTextEditor editor, Note note) {
        // The loading bar and saved focus set here are undone on both routes and on both success
        // and failure.
        activity.showLoadingBar(true);
        editor.saveFocusAndClear(true);
        // Below API 29 the picture is written to a fixed share path on a pool thread. From API 29
        // on it goes through MediaSaver and is shared by URI.
        if (Build.VERSION.SDK_INT < 29) {
            String filePath = StoragePaths.getSharePicPath();
            // saveNotePicture's boolean decides between sharing the file and showing the failure
            // toast.
            ThreadPool.getExecutor().execute(() -> {
                if (NoteExporter.saveNotePicture(activity, note, filePath)) {
                    MediaShareUtils.shareImage(activity, filePath);
                } else {
                    ToastUtils.show(activity, R.string.share_failed);
                }
                // Focus and loading bar are restored on the UI thread after the share or toast.
                activity.runOnUiThread(() -> {
                    editor.restoreFocus();
                    activity.showLoadingBar(false);
                });
            });
        } else {
            // Each share gets a fresh timestamped PNG name, used as both title and DCIM file name.
            String name = "Notes_share_" + DateFormatter.currentTimeStamp();
            String path = StoragePaths.getDcimNotePath(name + ".png");
            MediaSaver.SaveRequest request = new MediaSaver.SaveRequest();
            request.setTitle(name);
            request.setPath(path);
            request.setMimeType("image/png");
            // MediaSaver supplies the output stream to writeTo, then reports either onSaved with
            // the stored item's URI or onError.
            MediaSaver.getInstance().saveAsync(activity, request, new MediaSaver.SaveCallback() {
                @Override
                public void writeTo(OutputStream outputStream) {
                    // The note is streamed as PNG; PNG is lossless, so the quality of 100 has no
                    // effect.
                    NoteExporter.writeNotePicture(activity, note, Bitmap.CompressFormat.PNG, 100, outputStream);
                }

                @Override
                public void onSaved(MediaSaver.SaveRequest request, Uri uri) {
                    // Shares the saved URI with the request's MIME type, passing the share title
                    // and the failure text for the fallback.
                    MediaShareUtils.shareUriWithFallback(activity, request.getMimeType(), activity.getString(R.string.share), activity.getString(R.string.share_failed), uri);
                    editor.restoreFocus();
                    activity.showLoadingBar(false);
                }

                @Override
                public void onError(MediaSaver.SaveRequest request, Exception e) {
                    ToastUtils.show(activity, R.string.share_failed);
                    editor.restoreFocus();
                    activity.showLoadingBar(false);
                }
            });
        }
    }

    /**
     * Shares text only: the entities' text joined by MediaEntityUtil, not file attachments.
     */
    public static void shareFiles(BaseActivity activity, List<DataEntity> dataEntities) {
        MediaShareUtils.shareText(activity, MediaEntityUtil.joinText(dataEntities));
    }

    /**
     * An empty video path list shows the not-found tip and stops.
     */
    public static void shareVideos(BaseActivity activity, List<DataEntity> dataEntities) {
        List<String> pathList = MediaEntityUtil.getVideoPaths(dataEntities);
        if (pathList.isEmpty()) {
            ToastUtils.show(activity, R.string.video_not_found_tips);
            return;
        }
        MediaShareUtils.shareVideos(activity, pathList);
    }
}
