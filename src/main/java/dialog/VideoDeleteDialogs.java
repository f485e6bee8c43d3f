/*
 * Builds a delete confirmation for a video through DialogHelper. On confirm it closes the dialog
 * and posts a DeleteVideoEvent with the video path for subscribers. It then shows a success toast,
 * resets the shared playlist and finishes the activity if it is the video player.
 */
package dialog;

import app.util2.ToastUtils;

import android.content.DialogInterface;

import event.DeleteVideoEvent;
import app.event.DialogUtils;
import app.util.EventBus;

import com.prisario.base.activity.BActivity;
import com.prisario.richeditorlibrary.activity.VideoPlayActivity;
import com.prisario.richeditorlibrary.entity.Video;

import popup.DialogHelper;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import video.player.VideoPlaylistManager;

public class VideoDeleteDialogs {

    public static void showDeleteVideoDialog(BaseActivity activity, Video video) {
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.dialog_delete_video_msg);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the event is posted, so it is already gone while the
                // event is handled.
                DialogHelper.dismiss(activity, builder);
                String path = video.getPath();
                EventBus.getInstance().postEvent(new DeleteVideoEvent(path));
                ToastUtils.show(activity, R.string.delete_success);
                VideoPlaylistManager.getInstance().reset();
                // Closes the player screen when the deleted video was opened from it; other
                // screens stay open.
                if (((BActivity) activity) instanceof VideoPlayActivity) {
                    activity.finish();
                }
            }
        };
        DialogHelper.show(activity, builder);
    }
}
