/*
 * More-options popup for the note editor. It combines a custom layout with fixed pin, send and
 * delete rows and a generated list of items whose labels and icons reflect the note's current
 * state. Clicks from the list and from the fixed rows both dismiss the popup and forward the id
 * and anchor view to the activity's onOptionMenuItem. It also serves as the skin handler,
 * restyling views tagged "menuItem" or "divider".
 */
package app.menu;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.widget.skin.PinWidgetManager;

import app.skin.SkinManager;
import app.skin.Style;
import app.skin.TagApplier;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import dialog3.ItemClickListFragment;

import app.image.AppConfig;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import popup.MenuItem;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

public class NoteMoreMenu extends ItemClickListFragment<NoteEditActivity> implements View.OnClickListener, TagApplier {

    private RichTextEditor editor;
    private Note note;

    public NoteMoreMenu(NoteEditActivity activity, RichTextEditor editor, Note note) {
        super(activity, false);
        this.editor = editor;
        this.note = note;
        initView();
        View view = contentView.findViewById(R.id.pin_note);
        ImageView iconView = view.findViewById(R.id.menu_pin_icon);
        TextView titleView = view.findViewById(R.id.menu_pin_title);
        // A positive pin date means the note is pinned, so the row offers Unpin with the pinned
        // icon.
        iconView.setImageResource(this.note.getPinDate() > 0 ? R.drawable.vector_menu_pined_2 : R.drawable.vector_menu_pin_2);
        titleView.setText(this.note.getPinDate() > 0 ? R.string.unpin : R.string.pin);
        // The fixed rows bypass the item list and are routed through onClick using their view ids.
        view.setOnClickListener(this);
        contentView.findViewById(R.id.open_send_menu).setOnClickListener(this);
        contentView.findViewById(R.id.delete_note).setOnClickListener(this);
        // Passing this as the handler makes apply decide the colors of tagged views in the layout.
        SkinManager.getInstance().applyWithHandler(contentView, this);
    }

    @Override
    protected List<MenuItem> createItems() {
        ArrayList<MenuItem> list = new ArrayList<>();
        // A note counts as having a reminder when either its alert date or its repeat type is
        // nonzero. For example, a repeating reminder with alert date 0 still shows "edit".
        list.add(MenuItem.of(R.id.add_reminder).text(getString(note.getAlertDate() != 0 || note.getRepeatType() != 0 ? R.string.edit_reminder : R.string.add_reminder)).icon(note.getAlertDate() != 0 || note.getRepeatType() != 0 ? R.drawable.vector_menu_reminder_edit_2 : R.drawable.vector_menu_reminder_2));
        list.add(MenuItem.of(R.id.archive_note).text(getString(note.getArchiveDate() > 0 ? R.string.unarchive : R.string.archive)).icon(note.getArchiveDate() > 0 ? R.drawable.vector_menu_archived_2 : R.drawable.vector_menu_archive_2));
        // Notes whose label is locked get no lock or unlock item at all.
        if (!note.isLabelLocked()) {
            list.add(MenuItem.of(R.id.lock_note).text(getString(note.getLockDate() > 0 ? R.string.unlock : R.string.lock)).icon(note.getLockDate() > 0 ? R.drawable.vector_menu_unlock_2 : R.drawable.vector_menu_lock_2));
        }
        list.add(MenuItem.of(R.id.favorite_note).text(getString(note.getFavoriteDate() > 0 ? R.string.unfavorite : R.string.favorite)).icon(note.getFavoriteDate() > 0 ? R.drawable.vector_menu_favorited_2 : R.drawable.vector_menu_favorite_2));
        // The label names the current mode rather than the action. When the editor is not in read
        // mode, it shows "editing mode".
        list.add(MenuItem.of(R.id.read_mode).text(getString(!editor.isReadMode() ? R.string.editing_mode : R.string.reading_mode)).icon(!editor.isReadMode() ? R.drawable.vector_edit_mode : R.drawable.vector_read_mode));
        list.add(MenuItem.of(R.id.open_search).text(getString(R.string.search)).icon(R.drawable.vector_search_2));
        list.add(MenuItem.of(R.id.open_export_menu).text(getString(R.string.export)).icon(R.drawable.vector_menu_pdf_2));
        list.add(MenuItem.of(R.id.copy_note).text(getString(R.string.make_a_copy)).icon(R.drawable.vector_menu_copy_2));
        // The shortcut item is added without checking launcher support, unlike the widget item
        // below.
        list.add(MenuItem.of(R.id.add_shortcut).text(getString(R.string.home_screen)).icon(R.drawable.vector_menu_home_screen_2));
        if (PinWidgetManager.isPinWidgetSupported(activity)) {
            list.add(MenuItem.of(R.id.add_widget).text(getString(R.string.dlg_add_widget)).icon(R.drawable.vector_menu_add_widget_2));
        }
        list.add(MenuItem.of(R.id.open_details).text(getString(R.string.note_details)).icon(R.drawable.vector_menu_details_2));
        return list;
    }

    @Override
    protected void onItemClick(MenuItem item) {
        dismiss();
        // Item ids are R.id values, so list clicks reach the activity through the same call as the
        // fixed rows.
        activity.onOptionMenuItem(item.getId(), anchorView);
    }

    @Override
    protected int getMinHeight() {
        // The popup keeps at least 260dp of height regardless of how many items are listed.
        return DensityUtils.dp2px(activity, 260.0F);
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        // Returning true marks the view as styled here. Tags other than "menuItem" and "divider"
        // return false.
        if ("menuItem".equals(tag)) {
            if (view instanceof ImageView) {
                // When borders are shown, icons get the bordered-state tint and text is dark.
                // Otherwise text uses the style's hint tint. Any other tagged view gets a
                // transparent ripple in the error tint.
                AppConfig.applyStateTint((ImageView) view, style.isShowBorder());
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.isShowBorder() ? 0xFF021B2F : style.getHintTint());
            } else {
                view.setBackground(DrawableUtils.createRipple(Color.TRANSPARENT, style.getErrorTint()));
            }
            return true;
        } else if ("divider".equals(tag)) {
            // Alpha 0x0F gives roughly a 6% black line on bordered styles and a 6% white line
            // otherwise.
            view.setBackgroundColor(style.isShowBorder() ? 0x0F000000 : 0x0FFFFFFF);
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_edit_menu_more;
    }

    @Override
    protected boolean hasCustomLayout() {
        // True makes the popup use the layout returned by getLayoutId instead of a plain list.
        return true;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        activity.onOptionMenuItem(v.getId(), anchorView);
    }
}
