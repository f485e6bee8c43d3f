/*
 * Builds the note editor's overflow menu. Three fixed rows come from the layout: pin, send and
 * delete. A generated item list follows, whose titles and icons reflect the note's reminder,
 * archive, lock and favourite state and the editor's read mode. A fixed-row click and a list-item
 * click both dismiss the popup and pass the id with anchorView to NoteEditActivity.handleMenuItem,
 * so the activity carries out every action.
 */
package app.menu;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import java.util.ArrayList;
import java.util.List;

import app.image.AppConfig;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.popup.PopupItem;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

import app.dialog.TopPopupWindow;

/** 笔记编辑页的“更多”菜单 */
public class EditNoteMenu extends TopPopupWindow<NoteEditActivity> implements View.OnClickListener, ThemeAware {

    private Note note;
    private RichTextEditor editor;

    public EditNoteMenu(NoteEditActivity activity, RichTextEditor editor, Note note) {
        super(activity, false);
        // Both fields are assigned before inflateContent(); createItems reads them.
        this.editor = editor;
        this.note = note;
        inflateContent();
        // INPUT_METHOD_NOT_NEEDED means the popup does not interact with the soft input method and
        // may be placed over it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        View view = contentView.findViewById(R.id.pin_note);
        ImageView pinIcon = view.findViewById(R.id.menu_pin_icon);
        TextView pinText = view.findViewById(R.id.menu_pin_title);
        // A pin date above zero counts as pinned. With 0 the row shows the pin icon and "pin";
        // with any positive value it shows the pined icon and "unpin".
        pinIcon.setImageResource(this.note.getPinDate() > 0L ? R.drawable.vector_menu_pined_2 : R.drawable.vector_menu_pin_2);
        pinText.setText(this.note.getPinDate() > 0L ? R.string.unpin : R.string.pin);
        view.setOnClickListener(this);
        contentView.findViewById(R.id.open_send_menu).setOnClickListener(this);
        contentView.findViewById(R.id.delete_note).setOnClickListener(this);

        ThemeManager.getInstance().apply(contentView, this);
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        // A note counts as having a reminder if either the alert date or the repeat type is
        // non-zero. Only when both are 0 does the item read add_reminder with the plain reminder
        // icon.
        items.add(
                PopupItem.create(R.id.add_reminder)
                        .setTitle(getTextById(note.getAlertDate() == 0L && note.getRepeatType() == 0 ? R.string.add_reminder : R.string.edit_reminder))
                        .setIcon(note.getAlertDate() == 0L && note.getRepeatType() == 0 ? R.drawable.vector_menu_reminder_2 : R.drawable.vector_menu_reminder_edit_2));
        items.add(
                PopupItem.create(R.id.archive_note)
                        .setTitle(getTextById(note.getArchiveDate() > 0L ? R.string.unarchive : R.string.archive))
                        .setIcon(note.getArchiveDate() > 0L ? R.drawable.vector_menu_archived_2 : R.drawable.vector_menu_archive_2));
        // When isLabelLocked() is true the lock entry is left out entirely, so the list is one
        // item shorter.
        if (!note.isLabelLocked()) {
            items.add(PopupItem.create(R.id.lock_note)
                    .setTitle(getTextById(note.getLockDate() > 0L ? R.string.unlock : R.string.lock))
                    .setIcon(note.getLockDate() > 0L ? R.drawable.vector_menu_unlock_2 : R.drawable.vector_menu_lock_2));
        }
        items.add(PopupItem.create(R.id.favorite_note)
                .setTitle(getTextById(note.getFavoriteDate() > 0L ? R.string.unfavorite : R.string.favorite))
                .setIcon(note.getFavoriteDate() > 0L ? R.drawable.vector_menu_favorited_2 : R.drawable.vector_menu_favorite_2));
        // The toggle names the mode it switches to: in read mode it offers editing mode, otherwise
        // reading mode.
        items.add(
                PopupItem.create(R.id.read_mode)
                        .setTitle(getTextById(this.editor.isReadMode() ? R.string.editing_mode : R.string.reading_mode))
                        .setIcon(this.editor.isReadMode() ? R.drawable.vector_edit_mode : R.drawable.vector_read_mode));
        items.add(PopupItem.create(R.id.open_search).setTitle(getTextById(R.string.search)).setIcon(R.drawable.vector_search_2));
        items.add(PopupItem.create(R.id.open_export_menu).setTitle(getTextById(R.string.export)).setIcon(R.drawable.vector_menu_pdf_2));
        items.add(PopupItem.create(R.id.add_widget).setTitle(getTextById(R.string.dlg_add_widget)).setIcon(R.drawable.vector_menu_add_widget_2));
        items.add(PopupItem.create(R.id.open_details).setTitle(getTextById(R.string.note_details)).setIcon(R.drawable.vector_menu_details_2));
        return items;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        // List items and the fixed rows share handleMenuItem, each passing its id together with
        // anchorView.
        dismiss();
        activity.handleMenuItem(item.getId(), anchorView);
    }

    @Override
    protected int getMinWidth() {
        // Minimum width is 260dp in pixels, e.g. 780px at density 3.
        return DensityUtils.dpToPx(activity, 260);
    }

    @Override
    protected boolean shouldAlignToEnd() {
        // Returns true, asking the base window to align the popup to the anchor's end.
        return true;
    }

    @Override
    public boolean applyTheme(Theme theme, Object item, View view) {
        // The "menuItem" mode tints images, gives text a colour that depends on the dark flag, and
        // gives other views a transparent ripple. The "divider" mode sets a background colour that
        // depends on the dark flag.
        if ("menuItem".equals(item)) {
            if (view instanceof ImageView) {
                AppConfig.applyStateTint((ImageView) view, theme.isDark());
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDark() ? 0xFF021B2F : theme.getTextColor());
            } else {
                view.setBackground(DrawableUtils.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
            }
            return true;
        } else if ("divider".equals(item)) {
            view.setBackgroundColor(theme.isDark() ? 0x0F000000 : 0x0FFFFFFF);
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_edit_menu_more;
    }

    @Override
    public void onClick(View v) {
        // The same dismiss-then-forward path as onItemClick, used for the three fixed layout rows.
        dismiss();
        activity.handleMenuItem(v.getId(), anchorView);
    }
}
