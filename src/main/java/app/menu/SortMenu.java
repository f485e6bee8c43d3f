/*
 * Shows a sort popup for a note list fragment and stores the choice in NotePreferences under a key
 * chosen from the fragment's type. Picking a new mode stores it as that key's int preference.
 * Picking the mode that is already active keeps it and flips that mode's reverse flag. After any
 * pick the menu posts a refresh on EventBus and, for every key except the archive one, updates the
 * list and calendar widgets.
 */
package app.menu;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.core.CalendarWidgetHelper;
import app.core.CalendarWidgetHelper2;
import app.core.NotePreferences;
import app.core.WidgetIntents;
import app.dialog.ThemedListFragment;
import app.dialog.TopPopupWindow;
import app.util.EventBus;
import app.notes.fragment.ArchiveNoteFragment;
import app.notes.fragment.FavoriteNoteFragment;
import app.notes.fragment.LabelNoteFragment;
import app.notes.fragment.NoteFolderFragment;
import app.notes.fragment.ReminderNotesFragment;
import app.popup.PopupItem;
import app.theme.Theme;
import app.theme.ThemeManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class SortMenu extends TopPopupWindow<BaseActivity> {
    private ThemedListFragment sortTarget;
    /**
     * Mode read at construction: 0 colour, 1 modified time, 2 created time, 3 reminder time, 4
     * name, 5 custom. It is never updated after a click, and each click dismisses the menu.
     */
    private final int sortMode;
    private final String sortKey;

    public SortMenu(BaseActivity activity, ThemedListFragment listFragment) {
        super(activity, false);
        this.sortTarget = listFragment;
        // The key has to be resolved before the mode is read, since the stored mode is looked up
        // by that key.
        this.sortKey = resolveSortKey();
        this.sortMode = NotePreferences.getInstance().getIntPref(sortKey);
        inflateContent();
        ThemeManager.getInstance().bindTheme(contentView, this);
    }

    /**
     * Folder and label fragments use key_sort_by_all when showing all notes and key_sort_by_folder
     * otherwise. Any fragment type not listed also falls back to key_sort_by_all, so all of these
     * views share one stored mode.
     */
    private String resolveSortKey() {
        String sortKey;
        if (sortTarget instanceof ReminderNotesFragment) {
            sortKey = "key_sort_by_reminder";
        } else if (sortTarget instanceof FavoriteNoteFragment) {
            sortKey = "key_sort_by_favorite";
        } else if (sortTarget instanceof ArchiveNoteFragment) {
            sortKey = "key_sort_by_archive";
        } else if (sortTarget instanceof NoteFolderFragment) {
            if (((NoteFolderFragment) sortTarget).isAllNotes()) {
                sortKey = "key_sort_by_all";
            } else {
                sortKey = "key_sort_by_folder";
            }
        } else if (sortTarget instanceof LabelNoteFragment) {
            if (((LabelNoteFragment) sortTarget).isAllNotes()) {
                sortKey = "key_sort_by_all";
            } else {
                sortKey = "key_sort_by_folder";
            }
        } else {
            sortKey = "key_sort_by_all";
        }
        return sortKey;
    }

    @Override
    protected void styleIcon(ImageView iconView, PopupItem popupItem, Theme theme) {
        // Only the item whose mode equals sortMode is checked, so at most one row shows an icon
        // and every other row hides it.
        if (popupItem.isChecked()) {
            if (popupItem.getTextRes() == R.string.sort_by_custom) {
                iconView.setImageResource(R.drawable.vector_sort_custom_selected);
            } else {
                // The arrow reflects the reverse flag stored for this key and mode: vector_sort_up
                // when reversed, vector_sort_down otherwise.
                iconView.setImageResource(NotePreferences.getInstance().isReverse(sortKey, sortMode) ? R.drawable.vector_sort_up : R.drawable.vector_sort_down);
            }
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.createCheckable(R.string.sort_by_color, sortMode == 0));
        items.add(PopupItem.createCheckable(R.string.sort_by_modified_time, sortMode == 1));
        items.add(PopupItem.createCheckable(R.string.sort_by_created_time, sortMode == 2));
        items.add(PopupItem.createCheckable(R.string.sort_reminder_time, sortMode == 3));
        items.add(PopupItem.createCheckable(R.string.sort_by_name, sortMode == 4));
        // Custom order is offered only for folder and label fragments, so a stored mode of 5
        // anywhere else leaves no item checked.
        if (sortTarget instanceof NoteFolderFragment || sortTarget instanceof LabelNoteFragment) {
            items.add(PopupItem.createCheckable(R.string.sort_by_custom, sortMode == 5));
        }
        return items;
    }

    @Override
    protected void onItemClick(PopupItem popupItem) {
        dismiss();
        // Picking the sort mode that is already active flips its direction.
        switch (popupItem.getTextRes()) {
            // Example: with modified time active (1), choosing it again keeps mode 1 and toggles
            // its reverse flag. Choosing created time instead stores mode 2 and leaves both modes'
            // reverse flags as they were.
            case R.string.sort_by_color:
                NotePreferences.getInstance().setIntPref(sortKey, 0);
                if (sortMode == 0) {
                    NotePreferences.getInstance().setReverse(sortKey, sortMode, !NotePreferences.getInstance().isReverse(sortKey, sortMode));
                }
                break;
            case R.string.sort_reminder_time:
                NotePreferences.getInstance().setIntPref(sortKey, 3);
                if (sortMode == 3) {
                    NotePreferences.getInstance().setReverse(sortKey, sortMode, !NotePreferences.getInstance().isReverse(sortKey, sortMode));
                }
                break;
            case R.string.sort_by_created_time:
                NotePreferences.getInstance().setIntPref(sortKey, 2);
                if (sortMode == 2) {
                    NotePreferences.getInstance().setReverse(sortKey, sortMode, !NotePreferences.getInstance().isReverse(sortKey, sortMode));
                }
                break;
            case R.string.sort_by_modified_time:
                NotePreferences.getInstance().setIntPref(sortKey, 1);
                if (sortMode == 1) {
                    NotePreferences.getInstance().setReverse(sortKey, sortMode, !NotePreferences.getInstance().isReverse(sortKey, sortMode));
                }
                break;
            case R.string.sort_by_name:
                NotePreferences.getInstance().setIntPref(sortKey, 4);
                if (sortMode == 4) {
                    NotePreferences.getInstance().setReverse(sortKey, sortMode, !NotePreferences.getInstance().isReverse(sortKey, sortMode));
                }
                break;
            case R.string.sort_by_custom:
                // Custom order has no direction, so choosing it again never toggles a reverse
                // flag.
                NotePreferences.getInstance().setIntPref(sortKey, 5);
                break;
        }
        EventBus.getDefault().postRefresh();
        // Widgets are refreshed only for the all, folder, favorite and reminder keys; an archive
        // sort change refreshes only the lists.
        if ("key_sort_by_all".equals(sortKey) || "key_sort_by_folder".equals(sortKey) || "key_sort_by_favorite".equals(sortKey) || "key_sort_by_reminder".equals(sortKey)) {
            WidgetIntents.updateAllListWidgets(activity);
            CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
            CalendarWidgetHelper.updateWidgets(activity);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_base_title_sort_note;
    }
}
