/*
 * Offers rename, add-widget, delete, and lock or unlock for one label. String resource ids serve
 * as item ids, so onItemClick switches on them directly. Acting on a locked label, or locking
 * without a valid session, first goes through LockVerifyActivity with a code for each action.
 */
package app.menu;

import dialog.NoteDialogs;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.WidgetSettingsLabelActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

import app.popup.PopupItem;

import app.core.AccountState;
import app.core.LabelFactory;
import app.util2.DensityUtils;
import app.dialog.TopPopupWindow;

public class LabelMenu extends TopPopupWindow<BaseActivity> {

    private Label label;

    public LabelMenu(BaseActivity context, Label label) {
        super(context, false);
        // The label is stored before inflateContent(); createItems reads its lock date.
        this.label = label;
        inflateContent();
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.create(R.string.rename).setIcon(R.drawable.vector_menu_label_rename));
        items.add(PopupItem.create(R.string.dlg_add_widget).setIcon(R.drawable.vector_menu_add_widget_2));
        items.add(PopupItem.create(R.string.delete).setIcon(R.drawable.vector_menu_label_delete));
        // Only one of lock or unlock appears, chosen by whether the label's lock date is positive.
        if (label.getLockDate() > 0) {
            items.add(PopupItem.create(R.string.unlock).setIcon(R.drawable.vector_menu_label_lock));
        } else {
            items.add(PopupItem.create(R.string.lock).setIcon(R.drawable.vector_menu_label_lock));
        }
        return items;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        // The popup is dismissed before any branch, whether the action opens a dialog or another
        // activity.
        dismiss();
        switch (item.getId()) {
            case R.string.rename:
                // On a locked label, rename and delete start verification with their own codes
                // instead of opening a dialog.
                if (label.getLockDate() > 0L) {
                    LockVerifyActivity.start(activity, 10001);
                } else {
                    NoteDialogs.showRenameLabelDialog(activity, label);
                }
                break;
            case R.string.delete:
                if (label.getLockDate() > 0L) {
                    LockVerifyActivity.start(activity, 10002);
                } else {
                    NoteDialogs.confirmDeleteLabel(activity, label);
                }
                break;
            case R.string.dlg_add_widget:
                WidgetSettingsLabelActivity.launch(activity, label.getId(), 0);
                break;
            case R.string.lock:
                // Locking needs a valid account session; without one the user goes to
                // verification, otherwise the label is locked asynchronously.
                if (!AccountState.isSessionValid()) {
                    LockVerifyActivity.start(activity, 10004);
                } else {
                    LabelFactory.setLockedAsync(activity, label, true);
                }
                break;
            case R.string.unlock:
                // Unlock always starts verification, whatever the session state.
                LockVerifyActivity.start(activity, 10003);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getMinWidth() {
        // Minimum width is 168dp in pixels.
        return DensityUtils.dpToPx(activity, 168);
    }
}
