/*
 * Lets the user pick how notes are shown, as a list, details or grid, with the current mode
 * checked. A click saves the chosen mode in NotePreferences and posts it on the event bus as an
 * IntBox.
 */
package app.menu;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.model2.IntBox;

import app.core.NotePreferences;
import app.util.EventBus;
import dialog3.ItemClickListFragment;
import popup.MenuItem;

public class ViewAsMenu extends ItemClickListFragment<BaseActivity> {
    public ViewAsMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * Saves the mode before posting, so the stored preference already holds the new value when the
     * event is sent.
     */
    private void setViewMode(int viewMode) {
        NotePreferences.getInstance().setViewAs(viewMode);
        EventBus.getInstance().postEvent(new IntBox(viewMode));
    }

    @Override
    protected List<MenuItem> createItems() {
        int viewAs = NotePreferences.getInstance().getViewAs();
        List<MenuItem> items = new ArrayList<>();
        // 0 = list, 1 = details, 2 = grid
        items.add(MenuItem.checkItem(R.string.view_as_list, viewAs == 0));
        items.add(MenuItem.checkItem(R.string.view_as_details, viewAs == 1));
        items.add(MenuItem.checkItem(R.string.view_as_grid, viewAs == 2));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem item) {
        dismiss();
        // Menu ids are string resources. Each one maps to the same number used for its check mark
        // in createItems.
        switch (item.getId()) {
            case R.string.view_as_grid:
                setViewMode(2);
                break;
            case R.string.view_as_list:
                setViewMode(0);
                break;
            case R.string.view_as_details:
                setViewMode(1);
                break;
        }
    }
}
