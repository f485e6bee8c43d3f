/*
 * Shares a note's attachments and its rendered image with other apps, and prints it to PDF. The
 * attachment methods filter the editor's DataEntity list by media type through EditorDataUtils and
 * hand the result to ShareUtils. When audio, images or videos are missing, they show a toast
 * instead. shareNoteImage shows a loading state and clears editor focus. It then renders the note
 * to a PNG by one of two routes chosen by Android version, shares it, restores focus and hides the
 * loading state.
 */
package app.notes.export;

import android.graphics.Bitmap;
import android.net.Uri;

import com.prisario.richeditorlibrary.editor.EditorDataUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.NotePictureExporter;
import com.prisario.richeditorlibrary.editor.RichTextEditor;

import app.print.NotePrinter;

import java.io.OutputStream;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.util.MediaSaver;
import app.util.MediaSaver.SaveCallback;
import app.util.MediaSaver.SaveRequest;
import app.event.AppUtils;
import app.event.ShareUtils;
import app.event.StoragePaths;

import app.util2.ToastUtils;

import app.thread2.ThreadPools;

/**
 * 笔记分享和外部应用导出操作。
 */
public class NoteShareActions {

    public static void shareAudio(BaseActivity activity, List<DataEntity> data) {
        List audioList = EditorDataUtils.filterAudio(data);
        // An empty result stops here with a toast, so ShareUtils is not called with an empty audio
        // list.
        if (audioList.isEmpty()) {
            ToastUtils.showToast(activity, R.string.toast_no_audio);
            return;
        }
        ShareUtils.shareAudioFiles(activity, audioList);
    }

    public static void shareImages(BaseActivity activity, List<DataEntity> data) {
        List imageList = EditorDataUtils.filterImages(data);
        if (imageList.isEmpty()) {
            ToastUtils.showToast(activity, R.string.toast_no_image);
            return;
        }
        ShareUtils.shareImages(activity, imageList);
    }

    public static void exportPdf(BaseActivity activity, Note note) {
        // Same naming as NoteExportActions.exportNotePdf: fixed prefix, timestamp, then .pdf.
        NotePrinter.printNote(activity, note, "Notes_" + AppUtils.currentTimestampName() + ".pdf");
    }

    public static void shareNoteImage(NoteEditActivity activity, RichTextEditor editor, Note note) {
        activity.setLoadingVisible(true);
        // Focus is cleared before rendering and restored on each outcome of both branches below.
        editor.saveFocusAndClear(true);

        // Below Android 10 the picture is written straight to a share file on the IO pool. From 10
        // on, it goes through MediaSaver with a name, DCIM path and MIME type, and the
        // resulting Uri is shared.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            // The path is read on the calling thread before the background task captures it.
            String shareImagePath = StoragePaths.getSharePicPath();
            ThreadPools.getIoExecutor().execute(() -> {
                // On a false return the share is skipped and a failure toast is shown instead.
                if (!NotePictureExporter.savePictureToFile(activity, note, shareImagePath)) {
                    ToastUtils.showToast(activity, R.string.share_failed);
                } else {
                    ShareUtils.shareImage(activity, shareImagePath);
                }
                // Focus and loading UI are touched only on the main thread, after either outcome.
                activity.runOnUiThread(() -> {
                    editor.restoreFocus();
                    activity.setLoadingVisible(false);
                });
            });
        } else {
            String displayName = "Notes_share_" + AppUtils.currentTimestampName();
            String shareImagePath = StoragePaths.getDcimNotesPath(displayName + ".png");
            // The request carries title, target path and MIME type; onSaved reads the MIME type
            // back for the share.
            SaveRequest request = new SaveRequest();
            request.setTitle(displayName);
            request.setPath(shareImagePath);
            request.setMimeType("image/png");
            MediaSaver.getInstance().saveAsync(activity, request, new SaveCallback() {
                @Override
                public void writeTo(OutputStream out) {
                    // PNG at quality 100; PNG is lossless, so the quality value has no effect.
                    NotePictureExporter.drawNoteToStream(activity, note, Bitmap.CompressFormat.PNG, 100, out);
                }

                @Override
                public void onError(SaveRequest request, Exception e) {
                    // The error path repeats the success cleanup, so the loading indicator does
                    // not stay visible after a failure.
                    ToastUtils.showToast(activity, R.string.share_failed);
                    editor.restoreFocus();
                    activity.setLoadingVisible(false);
                }

                @Override
                public void onSaved(SaveRequest request, Uri uri) {
                    ShareUtils.shareUri(activity, request.getMimeType(),
                            activity.getString(R.string.share),
                            activity.getString(R.string.share_failed), uri);
                    editor.restoreFocus();
                    activity.setLoadingVisible(false);
                }
            });
        }
    }

    public static void shareFiles(BaseActivity activity, List<DataEntity> data) {
        // There is no empty check here: the filtered list goes to ShareUtils as it is, even when
        // empty.
        ShareUtils.shareFiles(activity, EditorDataUtils.filterFiles(data));
    }

    public static void shareVideos(BaseActivity activity, List<DataEntity> data) {
        // Same guard as the audio and image methods, with a video-specific message.
        List videoList = EditorDataUtils.filterVideos(data);
        if (videoList.isEmpty()) {
            ToastUtils.showToast(activity, R.string.video_not_found_tips);
            return;
        }
        ShareUtils.shareVideos(activity, videoList);
    }
}
