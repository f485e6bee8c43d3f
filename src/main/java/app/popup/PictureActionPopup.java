/*
 * Popup list of actions on an image in a note: edit for doodles or crop otherwise, share, a size
 * toggle, and delete. Every item except delete appears only if the image file exists at its media
 * path. Actions that change the note run only when the host is a NoteEditActivity. Edit and crop
 * call into that activity, and the size toggle updates the entity's resize flag and tells the
 * listener. Confirmed deletion posts a TextValue with the media path on the shared event bus. The
 * popup is placed against the anchor's vertical middle.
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

import app.model2.TextValue;


public class PictureActionPopup extends BaseListPopup<BaseActivity> {
    private DataEntity entity;
    private boolean isLocalImage;
    /**
     * It may remain null, in which case a size change is only stored on the entity.
     */
    public OnMediaChangedListener listener;
    private final Rect padding;

    public interface OnMediaChangedListener {
        void onMediaChanged(DataEntity dataEntity);
    }

    public PictureActionPopup(BaseActivity activity, DataEntity entity) {
        super(activity, false);
        this.entity = entity;
        // Evaluated once, at construction.
        this.isLocalImage = FileUtils.exists(entity.getMediaPath());
        this.padding = new Rect();
        Drawable background = getPopupBackground();
        if (background != null) {
            background.getPadding(this.padding);
        }
        inflateContent();
    }

    /**
     * Deletion does not touch the entity here. It posts a TextValue with the media path, and only
     * when the host is a NoteEditActivity; other hosts just close the dialog.
     */
    private static void confirmDeletePicture(final BaseActivity activity, final DataEntity entity) {
        final DialogHelper.DialogBuilder params = DialogUtils.createSecondaryConfig(activity);
        params.title = activity.getString(R.string.delete);
        params.message = activity.getString(R.string.dialog_delete_picture_msg);
        params.positiveText = activity.getString(R.string.delete);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogHelper.dismiss(activity, params);
                if (activity instanceof NoteEditActivity) {
                    EventBus.getInstance().postEvent(new TextValue(entity.getMediaPath()));
                }
            }
        };
        DialogHelper.show(activity, params);
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        // A missing file leaves Delete as the only item. For example, an existing non-doodle image
        // with resize flag 1 gives crop, share, show_min_shrink and delete.
        if (this.isLocalImage) {
            if (this.entity.isDoodle()) {
                items.add(PopupItem.create(R.string.edit));
            } else {
                items.add(PopupItem.create(R.string.p_crop));
            }
            items.add(PopupItem.create(R.string.share));
            // Flag 1 is what the enlarge action stores, so the toggle offers shrinking. Any other
            // value offers enlarging.
            if (this.entity.getMediaShowResize() == 1) {
                items.add(PopupItem.create(R.string.show_min_shrink));
            } else {
                items.add(PopupItem.create(R.string.show_max_enlarge));
            }
        }
        items.add(PopupItem.create(R.string.delete));
        return items;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        // Dismissed for every item, including ones that then do nothing because the host is not a
        // NoteEditActivity.
        dismiss();
        switch (item.getTextId()) {
            case R.string.delete:
                confirmDeletePicture(this.activity, this.entity);
                return;
            case R.string.edit:
                if (this.activity instanceof NoteEditActivity) {
                    ((NoteEditActivity) this.activity).openDoodleEditor(this.entity);
                    return;
                }
                return;
            case R.string.p_crop:
                if (this.activity instanceof NoteEditActivity) {
                    ((NoteEditActivity) this.activity).startCropForEntity(this.entity);
                    return;
                }
                return;
            case R.string.share:
                MediaShareUtils.shareImage(this.activity, this.entity.getMediaPath());
                return;
            case R.string.show_max_enlarge:
                if (this.activity instanceof NoteEditActivity) {
                    // The flag is set before the listener is called, so the listener sees the new
                    // value.
                    this.entity.setMediaShowResize(1);
                    if (this.listener != null) {
                        this.listener.onMediaChanged(this.entity);
                        return;
                    }
                    return;
                }
                return;
            case R.string.show_min_shrink:
                if (this.activity instanceof NoteEditActivity) {
                    // Shrinking writes 0, which makes the next menu offer enlarge again.
                    this.entity.setMediaShowResize(0);
                    if (this.listener != null) {
                        this.listener.onMediaChanged(this.entity);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void setListener(OnMediaChangedListener listener) {
        this.listener = listener;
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
        location[0] = (location[0] + ((anchor.getWidth() - getWidth()) + this.padding.left)) + DensityUtils.dpToPx(this.activity, 16.0f);
        // Unlike the file popup, the top is placed at the anchor's vertical centre: anchor y 500,
        // height 200 and padding top 12 give 588.
        location[1] = (location[1] + (anchor.getHeight() / 2)) - this.padding.top;
        return location;
    }
}
