/*
 * Popup menu of actions for one or more selected notes. It offers reminder, pin or unpin, send,
 * copy, widget and home-screen shortcut actions, and most of them appear only for a single
 * selection. The constructor fixes the note list and the pinned state before calling initView. A
 * click dismisses the menu and dispatches on the item's string resource id, acting either on the
 * first note or on the whole list.
 */
package app.menu;

import androidx.core.content.pm.ShortcutManagerCompat;

import app.core.NoteActionUtils;
import app.widget.skin.PinWidgetManager;
import app.core.SettingsReset;

import app.dialog.ReminderDialog;

import app.util.SyncScheduler;

import dialog3.OffsetListFragment;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.WidgetSettingsNoteActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import popup.MenuItem;

import app.util2.DensityUtils;
import app.util2.ToastUtils;

public class NoteActionMenu extends OffsetListFragment {

    private List<Note> notes;
    private boolean sharable;
    private boolean pinned;

    public NoteActionMenu(BaseActivity activity, List<Note> notes, boolean sharable) {
        super(activity, false);
        // The list is copied, so later changes to the caller's list do not change what this menu
        // acts on.
        this.notes = new ArrayList<>(notes);
        this.sharable = sharable;
        // When not every note is pinned, the menu offers Pin, so a mixed selection gets pinned
        // rather than unpinned.
        this.pinned = NoteActionUtils.allPinned(this.notes);
        initView();
    }

    @Override
    protected List<MenuItem> createItems() {
        List<MenuItem> items = new ArrayList<>();
        if (notes.size() == 1) {
            // The label reads "edit" only when the note's alert date is positive. An alert date of
            // 0 or below gives "add".
            items.add(MenuItem.of(notes.get(0).getAlertDate() > 0 ? R.string.edit_reminder : R.string.add_reminder).icon(R.drawable.vector_menu_reminder_edit_2));
        }
        items.add(MenuItem.of(pinned ? R.string.unpin : R.string.pin).icon(pinned ? R.drawable.vector_menu_pined_2 : R.drawable.vector_menu_pin_2));
        // Send, copy, widget and shortcut actions only make sense for exactly one note.
        if (notes.size() == 1) {
            items.add(MenuItem.ofSubMenu(R.string.send).icon(R.drawable.vector_menu_send_2));
        }
        if (notes.size() == 1) {
            items.add(MenuItem.of(R.string.make_a_copy).icon(R.drawable.vector_menu_copy_2));
            // The widget item is added only when the device can pin widgets, and the shortcut item
            // only when the launcher accepts pinned shortcuts.
            if (PinWidgetManager.isPinWidgetSupported(activity)) {
                items.add(MenuItem.of(R.string.dlg_add_widget).icon(R.drawable.vector_menu_add_widget_2));
            }

            if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
                items.add(MenuItem.of(R.string.home_screen).icon(R.drawable.vector_menu_home_screen_2));
            }
        }
        return items;
    }

    @Override
    protected int getPreferredWidth(List<MenuItem> items) {
        // The menu is never narrower than 240dp, even when the items would fit in less.
        return Math.max(super.getPreferredWidth(items), DensityUtils.dp2px(activity, 240.0F));
    }

    @Override
    protected void onItemClick(MenuItem item) {
        dismiss();
        // Single-note actions use the first note, so the list must be non-empty here. Pin, unpin
        // and home-screen actions use the whole list.
        Note note = notes.get(0);
        // The cases match the string resource ids that createItems used when building each item.
        switch (item.getId()) {
            case R.string.add_reminder:
            case R.string.edit_reminder:
                ReminderDialog.newInstanceForNote(note).show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.dlg_add_widget:
                WidgetSettingsNoteActivity.launch(activity, note.getId());
                break;
            case R.string.home_screen:
                // Shortcuts that include a locked note are refused until
                // SettingsReset.hasPassword() returns true.
                if (NoteActionUtils.anyLocked(notes) && !SettingsReset.hasPassword()) {
                    ToastUtils.showToast(activity, R.string.set_password_first_tips);
                } else {
                    SyncScheduler.addNotesToHomeScreen(activity, notes);
                    dismiss();
                }
                break;
            case R.string.make_a_copy:
                NoteActionUtils.copyNote(activity, note);
                break;
            case R.string.pin:
                NoteActionUtils.setPinned(activity, notes, true);
                break;
            case R.string.send:
                // The send submenu opens at the same anchor view and passes on whether sharing is
                // allowed.
                new ShareMenu2(activity, note, sharable).show(anchorView);
                break;
            case R.string.unpin:
                NoteActionUtils.setPinned(activity, notes, false);
                break;
        }
    }
}
