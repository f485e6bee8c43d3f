/*
 * Shows an export popup: an "export as" section heading followed by PDF, text and picture items,
 * each carrying a menu id. Picking one dismisses the popup and passes the id and anchorView to
 * NoteEditActivity.onOptionMenuItem.
 */
package app.menu;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

import app.popup.PopupItem;

import app.dialog.TopPopupWindow;

public class ExportMenu extends TopPopupWindow<NoteEditActivity> {
    public ExportMenu(NoteEditActivity activity) {
        // Passes true to the base constructor, whereas the other menus here pass false.
        super(activity, true);
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.createSection(R.string.export_as));
        items.add(PopupItem.create(R.id.menu_export_pdf).setTitle(getTextById(R.string.pdf))
                .setIcon(R.drawable.vector_menu_export_as_pdf_2));
        items.add(PopupItem.create(R.id.menu_export_txt).setTitle(getTextById(R.string.text))
                .setIcon(R.drawable.vector_menu_export_as_text_2));

        items.add(PopupItem.create(R.id.menu_export_image).setTitle(getTextById(R.string.picture))
                .setIcon(R.drawable.vector_menu_export_as_picture_2));

        return items;
    }

    @Override
    protected void onItemClick(PopupItem menuItem) {
        dismiss();
        activity.onOptionMenuItem(menuItem.getId(), anchorView);
    }
}
