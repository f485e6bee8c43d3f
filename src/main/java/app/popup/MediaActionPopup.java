/*
 * Popup list of actions on a file attached in the rich text editor: view, share and delete. Any
 * selection closes the popup first. View and share then hand the entity's media path to helpers,
 * and delete asks for confirmation before removing the entity from the editor. computeLocation
 * places the popup just below its anchor using the background padding read in the constructor,
 * with gravity start and top.
 */
package app.popup;

import app.util2.DensityUtils;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.RichTextEditor;

import app.event.DialogUtils;
import app.util.MediaShareUtils;

import popup.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.editor.holder.FileViewHolder;


public class MediaActionPopup extends BaseListPopup<BaseActivity> {
    private RichTextEditor editor;
    private DataEntity entity;
    private final Rect padding;

    public MediaActionPopup(BaseActivity activity, RichTextEditor editor, DataEntity entity) {
        super(activity, false);
        this.editor = editor;
        this.entity = entity;
        this.padding = new Rect();
        // Reads the background padding before inflateContent() so computeLocation() can offset by
        // it. Without a background, the padding stays zero.
        Drawable background = getPopupBackground();
        if (background != null) {
            background.getPadding(this.padding);
        }
        inflateContent();
        // INPUT_METHOD_NOT_NEEDED
        setInputMethodMode(2);
    }

    /**
     * The dialog is built from the secondary dialog config. Only the positive button acts: it
     * dismisses the same params instance and then removes the entity from the editor. Cancel
     * leaves the entity in place.
     */
    private void confirmDeleteFile(final BaseActivity activity, final DataEntity entity) {
        final DialogHelper.DialogBuilder params = DialogUtils.createSecondaryConfig(activity);
        params.title = activity.getString(R.string.delete);
        params.message = activity.getString(R.string.dialog_delete_file_msg);
        params.positiveText = activity.getString(R.string.delete);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogHelper.dismiss(activity, params);
                MediaActionPopup.this.editor.removeEntity(entity);
            }
        };
        DialogHelper.show(activity, params);
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.create(R.string.view));
        items.add(PopupItem.create(R.string.share));
        items.add(PopupItem.create(R.string.delete));
        return items;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        dismiss();
        // The item's string id serves as the action key, and unknown ids do nothing.
        switch (item.getTextId()) {
            case R.string.delete:
                confirmDeleteFile(this.activity, this.entity);
                return;
            case R.string.share:
                MediaShareUtils.shareFile(this.activity, this.entity.getMediaPath());
                return;
            case R.string.view:
                FileViewHolder.openFile(this.activity, this.entity.getMediaPath());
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
        // Example: anchor x 100 and width 300, popup width 200, padding left 10, and 16dp being
        // 32px give 100 + (300 - 200 + 10) + 32 = 242.
        location[0] = (location[0] + ((anchor.getWidth() - getWidth()) + this.padding.left)) + DensityUtils.dpToPx(this.activity, 16.0f);
        // The top is the anchor's bottom edge raised by the background's top padding. For example,
        // anchor y 500, height 200 and padding top 12 give 688.
        location[1] = (location[1] + anchor.getHeight()) - this.padding.top;
        return location;
    }
}
