/*
 * Builds the menu shown from the doodle screen and reports the chosen action to a click listener.
 * The item list depends on two constructor flags: without edit actions it is empty. Otherwise it
 * holds save, share and erase-all, with delete first only when deletion is allowed. Selecting an
 * item closes the menu and passes the item's string id and the anchor view to the listener. Text
 * uses one fixed color, dimmed for disabled items.
 */
package app.popup;

import app.common.AppContext;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import com.prisario.richeditorlibrary.activity.DoodleActivity;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

import dialog3.ItemClickListFragment;

import app.popup.PopupItem;

import popupview.ItemStyle;

public class DoodleMenuPopup extends ItemClickListFragment<DoodleActivity> {
    private boolean canDelete;
    private boolean hasEditActions;
    public DoodleMenuPopup(DoodleActivity anchor, boolean hasEditActions, boolean canDelete) {
        super(anchor, false);
        this.hasEditActions = hasEditActions;
        this.canDelete = canDelete;
        // The flags are assigned before initViews() is called.
        initViews();
    }

    @Override
    protected List<PopupItem> buildItems() {
        List<PopupItem> items = new ArrayList<>();
        if (this.hasEditActions) {
            if (this.canDelete) {
                items.add(PopupItem.create(R.string.delete));
            }
            items.add(PopupItem.create(R.string.text_popup_doodle_menu_save));
            items.add(PopupItem.create(R.string.share));
            items.add(PopupItem.create(R.string.eraser_all));
        }
        return items;
    }

    @Override
    protected void onItemSelected(PopupItem item) {
        // The menu is dismissed before the listener runs. A missing listener makes a selection
        // just close the menu.
        dismiss();
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(item.getTextId(), this.anchorView);
        }
    }

    @Override
    protected void applyTextColor(TextView textView, PopupItem item, ItemStyle decor) {
        if (item.isDisabled()) {
            // Same text color with alpha 153 for disabled items
            textView.setTextColor(ColorUtils.setAlphaComponent(-16639185, 153));
        } else {
            // Same fixed color as the disabled branch, but at full opacity.
            textView.setTextColor(-16639185);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        Context context = AppContext.getInstance().getContext();
        // Without an available context, a plain ColorDrawable is used instead of the menu
        // background resource.
        return context != null ? ResourcesCompat.getDrawable(context.getResources(), R.drawable.popup_menu_day_bg, null) : new ColorDrawable(-1);
    }
}
