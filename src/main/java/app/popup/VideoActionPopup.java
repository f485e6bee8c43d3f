/*
 * Popup list of actions on a video in a note. Share is offered only if the file exists at its
 * media path, and delete is always offered. Share hands the path to the video share helper.
 * Confirmed deletion posts a DeleteVideoEvent with the path on the shared event bus, but only when
 * the host is a NoteEditActivity. Placement uses the same formula as the picture popup: offset
 * right by the anchor and popup widths plus 16dp, and vertically centred on the anchor.
 */
package app.popup;

import app.util2.DensityUtils;
import app.util2.FileUtils;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import app.event.DialogUtils;
import app.util.MediaShareUtils;

import popup.DialogHelper;
import app.util.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import event.DeleteVideoEvent;


public class VideoActionPopup extends BaseListPopup<BaseActivity> {
    private boolean canShare;
    private DataEntity entity;
    private final Rect padding;

    public VideoActionPopup(BaseActivity activity, DataEntity entity) {
        super(activity, false);
        this.entity = entity;
        // Checked once here, and a missing file leaves Delete as the only item.
        this.canShare = FileUtils.exists(entity.getMediaPath());
        this.padding = new Rect();
        Drawable background = getPopupBackground();
        if (background != null) {
            background.getPadding(this.padding);
        }
        inflateContent();
    }

    /**
     * Static, so the dialog listener holds only the activity and entity passed in, not this popup.
     */
    private static void confirmDeleteVideo(final BaseActivity activity, final DataEntity entity) {
        final DialogHelper.DialogBuilder params = DialogUtils.createSecondaryConfig(activity);
        params.title = activity.getString(R.string.delete);
        params.message = activity.getString(R.string.dialog_delete_video_msg);
        params.positiveText = activity.getString(R.string.delete);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogHelper.dismiss(activity, params);
                // For other hosts, confirming only closes the dialog.
                if (activity instanceof NoteEditActivity) {
                    EventBus.getInstance().postEvent(new DeleteVideoEvent(entity.getMediaPath()));
                }
            }
        };
        DialogHelper.show(activity, params);
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        if (this.canShare) {
            items.add(PopupItem.create(R.string.share));
        }
        items.add(PopupItem.create(R.string.delete));
        return items;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        // The popup closes before the chosen action or confirmation dialog starts.
        dismiss();
        switch (item.getTextId()) {
            case R.string.delete:
                confirmDeleteVideo(this.activity, this.entity);
                return;
            case R.string.share:
                MediaShareUtils.shareVideo(this.activity, this.entity.getMediaPath());
                return;
            default:
        }
    }

    @Override
    protected int getGravity() {
        // Gravity.START | Gravity.TOP
        return 8388659;
    }

    @Override
    protected int[] computeLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: anchor x 40 and width 600, popup width 250, padding left 8, and 16dp being 48px
        // give 40 + (600 - 250 + 8) + 48 = 446.
        location[0] = (location[0] + ((anchor.getWidth() - getWidth()) + this.padding.left)) + DensityUtils.dpToPx(this.activity, 16.0f);
        // With anchor y 300, height 120 and padding top 10, the integer half height gives 300 + 60
        // - 10 = 350.
        location[1] = (location[1] + (anchor.getHeight() / 2)) - this.padding.top;
        return location;
    }
}
