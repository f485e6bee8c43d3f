/*
 * Shows the trash screen's popup with entries to enter selection mode, restore all, clear the
 * trash and set the trash time. The first three act on the notes list passed in and show an
 * empty-list toast instead when that list is empty. The last entry opens TrashTimeDialog.
 */
package app.menu;

import app.dialog.TopPopupWindow;
import app.notes.fragment.TrashFragment;
import app.popup.PopupItem;
import app.util2.ClickUtil;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import dialog.NoteDialogs;
import dialog.TrashTimeDialog;

public class TrashMenu extends TopPopupWindow<BaseActivity> {
    /**
     * The constructor stores this list without copying it, and emptiness is checked at click time,
     * so changes made to it before the click are seen.
     */
    private List<Note> notes;
    private TrashFragment listHost;

    public TrashMenu(BaseActivity activity, TrashFragment listHost, List<Note> notes) {
        super(activity, true);
        this.listHost = listHost;
        this.notes = notes;
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.create(R.string.select).setIcon(R.drawable.vector_menu_edit));
        items.add(PopupItem.create(R.string.restore_all).setIcon(R.drawable.vector_menu_restore));
        items.add(PopupItem.create(R.string.clear_trash).setIcon(R.drawable.vector_menu_clear_trash));
        items.add(PopupItem.create(R.string.setting_trash_time).setIcon(R.drawable.vector_menu_clear_trash_time));
        return items;
    }

    @Override
    protected void onItemClick(PopupItem popupItem) {
        dismiss();
        switch (popupItem.getTextRes()) {
            case R.string.select:
                if (!notes.isEmpty()) {
                    // Switches the host fragment into select mode, passing null as the second
                    // argument.
                    listHost.setSelectMode(true, null);
                } else {
                    ToastUtils.show(activity, R.string.note_empty_list);
                }
                break;
            case R.string.clear_trash:
                if (!notes.isEmpty()) {
                    // Deletion, like restoring below, is handed to NoteDialogs with the whole list
                    // and the flag set to true.
                    NoteDialogs.confirmDeleteNotes(activity, notes, true);
                } else {
                    ToastUtils.show(activity, R.string.note_empty_list);
                }
                break;
            case R.string.restore_all:
                if (!notes.isEmpty()) {
                    NoteDialogs.confirmRestoreNotes(activity, notes, true);
                } else {
                    ToastUtils.show(activity, R.string.note_empty_list);
                }
                break;
            case R.string.setting_trash_time:
                // The dialog is shown only when ClickUtil.isFastClick returns true.
                if (ClickUtil.isFastClick()) {
                    TrashTimeDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                }
                break;
        }
    }

}
