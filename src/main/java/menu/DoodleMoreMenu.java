package menu;

import java.util.ArrayList;
import java.util.List;

import com.prisario.richeditorlibrary.activity.DoodleActivity;

import note.notepad.todo.notebook.R;

import app.dialog.TopPopupWindow;
import app.popup.PopupItem;

/**
 * The doodle screen's more menu. Item ids are the string ids DoodleActivity.onItemClick handles.
 */
public class DoodleMoreMenu extends TopPopupWindow<DoodleActivity> {
    private final boolean hasContent;
    private final boolean saved;

    /**
     * hasContent: the canvas holds something to share, save or clear; saved: the doodle is
     * already in the note and can be deleted.
     */
    public DoodleMoreMenu(DoodleActivity activity, boolean hasContent, boolean saved) {
        super(activity, false);
        this.hasContent = hasContent;
        this.saved = saved;
        inflateContent();
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        if (hasContent) {
            items.add(PopupItem.create(R.string.share).setTitle(getTextById(R.string.share)));
            items.add(PopupItem.create(R.string.text_popup_doodle_menu_save).setTitle(getTextById(R.string.text_popup_doodle_menu_save)));
            items.add(PopupItem.create(R.string.eraser_all).setTitle(getTextById(R.string.eraser_all)));
        }
        if (saved) {
            items.add(PopupItem.create(R.string.delete).setTitle(getTextById(R.string.delete)));
        }
        return items;
    }

    @Override
    protected void onItemClick(PopupItem menuItem) {
        dismiss();
        if (callback != null) {
            callback.onItemClick(menuItem.getId(), anchorView);
        }
    }
}
