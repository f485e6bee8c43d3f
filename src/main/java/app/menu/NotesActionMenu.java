/*
 * Bottom action menu for one or more selected notes. With exactly one note it adds reminder, send,
 * copy, widget and a home-screen item, the last only where the launcher supports pinned shortcuts.
 * Pin or unpin is always present and acts on every note. Single-note actions use the first note,
 * send opens ShareMenu2 at the same anchor, and computeLocation places the menu above the anchor.
 */
package app.menu;

import android.view.View;

import dialog.ReminderDialog;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.WidgetSettingsNoteActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.popup.PopupItem;

import app.dialog.BottomPopupWindow;
import app.util2.DensityUtils;
import app.util2.ToastUtils;
import app.util.EventBus;
import app.event.ShortcutUtils;
import app.core.AccountState;
import app.core.NoteUtils;

import androidx.core.content.pm.ShortcutManagerCompat;

/** 笔记操作菜单（含发送/分享子菜单） */
public class NotesActionMenu extends BottomPopupWindow {

    private List<Note> notes;
    private boolean fromEditor;
    private boolean pinned;

    public NotesActionMenu(BaseActivity activity, List<Note> notes, boolean fromEditor) {
        super(activity, false);
        // new ArrayList copies the list, so later changes to the caller's list do not reach the
        // menu.
        this.notes = new ArrayList<>(notes);
        this.fromEditor = fromEditor;
        // Computed once from NoteUtils.allPinned: a true result offers unpin, a false one offers
        // pin.
        this.pinned = NoteUtils.allPinned(this.notes);
        inflateContent();
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        // The reminder item appears only for a single note; its title depends on whether that
        // note's alert date is positive.
        if (notes.size() == 1) {
            long alertDate = notes.get(0).getAlertDate();
            items.add(PopupItem.create(alertDate > 0 ? R.string.edit_reminder : R.string.add_reminder)
                    .setIcon(R.drawable.vector_menu_reminder_edit_2));
        }
        // pin/unpin
        items.add(PopupItem.create(pinned ? R.string.unpin : R.string.pin)
                .setIcon(pinned ? R.drawable.vector_menu_pined_2 : R.drawable.vector_menu_pin_2));
        if (notes.size() == 1) {
            items.add(PopupItem.createHeader(R.string.send).setIcon(R.drawable.vector_menu_send_2));
        }
        if (notes.size() == 1) {
            items.add(PopupItem.create(R.string.make_a_copy).setIcon(R.drawable.vector_menu_copy_2));
            items.add(PopupItem.create(R.string.dlg_add_widget).setIcon(R.drawable.vector_menu_add_widget_2));
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
                items.add(PopupItem.create(R.string.home_screen).setIcon(R.drawable.vector_menu_home_screen_2));
            }
        }
        return items;
    }

    @Override
    protected int measureWidth(List<PopupItem> items) {
        // At least 240dp wide, or wider if the base measurement of the items needs more.
        return Math.max(super.measureWidth(items), DensityUtils.dpToPx(activity, 240));
    }

    @Override
    protected void onItemClick(PopupItem item) {
        dismiss();
        // Pin and unpin act on the whole list; every other action uses only this first note.
        Note note = notes.get(0);
        switch (item.getId()) {
            case R.string.add_reminder:
            case R.string.edit_reminder:
                ReminderDialog.newInstanceForNote(note).show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.pin:
                NoteUtils.setPinned(activity, notes, true);
                break;
            case R.string.unpin:
                NoteUtils.setPinned(activity, notes, false);
                break;
            case R.string.make_a_copy:
                NoteUtils.copyNote(activity, note);
                break;
            case R.string.dlg_add_widget:
                WidgetSettingsNoteActivity.launch(activity, note.getId());
                EventBus.getDefault().notifyChanged();
                break;
            case R.string.home_screen:
                // Pinning to the home screen when any note is locked needs a valid session;
                // otherwise a toast is shown and nothing is pinned.
                if (NoteUtils.anyLocked(notes)
                        && !AccountState.isSessionValid()) {
                    ToastUtils.show(activity, R.string.set_password_first_tips);
                    return;
                }
                ShortcutUtils.pinNotes(activity, notes);
                dismiss();
                break;
            case R.string.send:
                new ShareMenu2(activity, note, fromEditor).show(anchorView);
                break;
        }
    }

    @Override
    protected int[] computeLocation(View anchor) {
        // The height is item height times itemCount, plus the top padding when the top inset is
        // on. The y coordinate moves up by that height plus a 12dp margin, and x is set to 0.
        // Example: 5 items of 48px with a 12px margin and no inset put the popup's top 252px above
        // the anchor's top.
        int height = getItemHeight(activity) * itemCount;
        int margin = DensityUtils.dpToPx(activity, 12);
        if (isTopInsetEnabled()) {
            height = height + padding.top;
        }
        int[] off = new int[2];
        anchor.getLocationOnScreen(off);
        off[0] = 0;
        off[1] -= (height + margin);
        return off;
    }
}
