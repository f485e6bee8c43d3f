/*
 * Asks the user to confirm deleting a video. On confirmation it dismisses the dialog, posts a
 * DeleteVideoEvent carrying the video's path, shows a success toast and starts a sync, in that
 * order. It then finishes the activity if it is a VideoPlayActivity. This class never touches the
 * file itself; it only posts the event.
 */
package app.sticker;

import android.content.DialogInterface;

import com.prisario.base.activity.BActivity;
import com.prisario.richeditorlibrary.activity.VideoPlayActivity;
import com.prisario.richeditorlibrary.entity.Video;

import event.DeleteVideoEvent;

import popup.DialogActions;
import popup.DialogHelper;

import sync.SyncManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.event.DialogUtils;
import app.bus.EventDispatcher;

import app.util2.ToastUtils;

public class VideoDeleter {
    public static void deleteVideo(BaseActivity baseActivity, Video video) {
        final DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(baseActivity);
        builder.title = baseActivity.getString(R.string.delete);
        builder.message = baseActivity.getString(R.string.dialog_delete_video_msg);
        builder.positiveText = baseActivity.getString(R.string.delete);
        builder.negativeText = baseActivity.getString(R.string.cancel);
        builder.positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogActions.dismissDialog(baseActivity, builder);
                // The path is read when the button is pressed, not when the dialog is built.
                String path = video.getPath();
                EventDispatcher.getDefault().post(new DeleteVideoEvent(path));
                ToastUtils.show(baseActivity, R.string.delete_success);
                SyncManager.getInstance().sync();
                BActivity activity = baseActivity;
                // The assignment compiles because BaseActivity is a BActivity; any other kind of
                // activity stays open after the deletion.
                if (activity instanceof VideoPlayActivity) {
                    activity.finish();
                }
            }
        };
        DialogHelper.show(baseActivity, builder);
    }
}
