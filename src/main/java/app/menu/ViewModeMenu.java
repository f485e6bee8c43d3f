/*
 * Lets the user pick how notes are displayed: as a list (0), with details (1) or as a grid (2).
 * The item matching the mode stored in NotePreferences is checked. A pick stores the new mode and
 * posts a ViewModeEvent carrying it on EventBus.
 */
package app.menu;

import java.util.ArrayList;
import java.util.List;

import app.core.NotePreferences;
import app.dialog.TopPopupWindow;
import app.util.EventBus;
import app.message.ViewModeEvent;
import app.popup.PopupItem;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class ViewModeMenu extends TopPopupWindow<BaseActivity> {
    public ViewModeMenu(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<PopupItem> createItems() {
        // Read each time the items are built, so the check mark follows the stored preference.
        int viewMode = NotePreferences.getInstance().getViewAs();
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.createCheckable(R.string.view_as_list, viewMode == 0));
        items.add(PopupItem.createCheckable(R.string.view_as_details, viewMode == 1));
        items.add(PopupItem.createCheckable(R.string.view_as_grid, viewMode == 2));
        return items;
    }


    @Override
    protected void onItemClick(PopupItem popupItem) {
        dismiss();
        switch (popupItem.getTextRes()) {
            case R.string.view_as_list:
                setViewMode(0);
                break;
            case R.string.view_as_details:
                setViewMode(1);
                break;
            case R.string.view_as_grid:
                setViewMode(2);
                break;
        }
    }

    private void setViewMode(int viewMode) {
        // The preference is saved before the event is posted, so receivers that read
        // NotePreferences already see the new mode.
        NotePreferences.getInstance().setViewAs(viewMode);
        EventBus.getDefault().post(new ViewModeEvent(viewMode));
    }
}
