/*
 * Shows a skin-styled popup menu at an anchor. When no content exists yet, show calls initView,
 * which inflates the layout and copies createItems. initView then adds one row per item through
 * setItems, applies the theme background, and sizes the window by measuring the content without
 * limits. Each row gets bindImage and bindTitle, the checked state for checkable items, and is
 * enabled unless its item is disabled. A click on an enabled menu row calls onItemClick, which
 * dismisses by default. show then puts the popup's top-left corner at the anchor's screen
 * position.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

import app.popup.PopupItem;
import app.skin.SkinManager;
import app.skin.Style;
import app.theme.ThemeManager;
import note.notepad.todo.notebook.R;

/**
 * Popup list of menu rows styled from the current skin. The content is the default list layout,
 * or getLayoutId's layout when hasCustomLayout is true, with one row per item of createItems in
 * its popup_list container. It is inflated by initView, or by the first show.
 */
public abstract class ListPopup<T extends BActivity> extends PopupWindow {
    protected final T activity;
    protected final boolean hasIcons;
    protected View contentView;
    protected View anchorView;

    public ListPopup(T activity, boolean hasIcons) {
        super(activity);
        this.activity = activity;
        this.hasIcons = hasIcons;
        // Being focusable and outside-touchable lets a touch outside, or the back key, close the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    protected void initView() {
        // The chosen layout needs a popup_list container, or setItems adds no rows and the popup
        // shows empty.
        contentView = LayoutInflater.from(activity).inflate(hasCustomLayout() ? getLayoutId() : R.layout.popup_list_layout, null);
        // The items are copied into a PopupItem list so that setItems and computeHeight can take
        // the wider type.
        List<PopupItem> items = new ArrayList<>(createItems());
        setItems(items);
        setContentView(contentView);
        setBackgroundDrawable(getBackgroundDrawable());
        // Only items that are MenuItems reach getPreferredWidth, and the default version ignores
        // them and measures the content.
        setWidth(getPreferredWidth(menuItemsOf(items)));
        setHeight(computeHeight(items));
    }

    private List<MenuItem> menuItemsOf(List<PopupItem> items) {
        List<MenuItem> menuItems = new ArrayList<>();
        for (PopupItem item : items) {
            if (item instanceof MenuItem) {
                menuItems.add((MenuItem) item);
            }
        }
        return menuItems;
    }

    protected abstract List<MenuItem> createItems();

    protected void onItemClick(MenuItem item) {
        dismiss();
    }

    protected int getLayoutId() {
        return R.layout.popup_list_layout;
    }

    protected boolean hasCustomLayout() {
        return false;
    }

    /**
     * Adds one row per item to the list container and returns the number of rows.
     */
    protected int setItems(List<PopupItem> items) {
        ViewGroup list = contentView.findViewById(R.id.popup_list);
        if (list == null) {
            return 0;
        }
        Style style = SkinManager.getInstance().getStyle();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (PopupItem item : items) {
            View row = inflater.inflate(R.layout.popup_list_item, list, false);
            // The row height is set in code from getItemHeight, overriding whatever height the
            // item layout declares.
            row.getLayoutParams().height = getItemHeight(activity);
            ImageView icon = row.findViewById(R.id.popup_item_icon);
            if (hasIcons) {
                bindImage(icon, item, style);
            } else {
                icon.setVisibility(View.GONE);
            }
            bindTitle(row.findViewById(R.id.popup_item_text), item, style);
            // The row's selected state carries the checked state, but only for checkable items and
            // only while hasCheckIndicator is true.
            if (hasCheckIndicator() && item.isCheckable()) {
                row.setSelected(item.isChecked());
            }
            row.setEnabled(!item.isDisabled());
            // Only enabled MenuItems get a click listener; other PopupItems and disabled rows
            // ignore taps.
            if (item instanceof MenuItem && !item.isDisabled()) {
                row.setOnClickListener(v -> onItemClick((MenuItem) item));
            }
            list.addView(row);
        }
        return items.size();
    }

    protected void bindImage(ImageView imageView, PopupItem item, Style style) {
        if (item.getIconRes() != 0) {
            imageView.setImageResource(item.getIconRes());
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    protected void bindTitle(TextView titleView, PopupItem item, Style style) {
        titleView.setText(item.getTitle(activity));
    }

    protected boolean hasCheckIndicator() {
        return true;
    }

    protected boolean hasSubtitle() {
        return false;
    }

    protected Drawable getBackgroundDrawable() {
        return ThemeManager.getInstance().getCurrentTheme().loadDialogTheme(activity);
    }

    protected int getItemHeight(Context context) {
        // 48 dp converted to pixels and rounded; e.g. density 2.75 gives 132.
        return Math.round(48 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The content's own width, measured without limits.
     */
    protected int getPreferredWidth(List<MenuItem> items) {
        // The unbounded measure makes the width follow the widest row's own size; computeHeight
        // measures again the same way for the height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredWidth();
    }

    protected int computeHeight(List<PopupItem> items) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredHeight();
    }

    /**
     * Screen position of the popup's top-left corner: the anchor's own position.
     */
    protected int[] computeViewLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        return location;
    }

    protected String getString(int id) {
        return activity.getString(id);
    }

    public void show(View anchor) {
        anchorView = anchor;
        if (contentView == null) {
            initView();
        }
        int[] location = computeViewLocation(anchor);
        // TOP|START with the anchor's screen coordinates places the popup over the anchor's
        // top-left corner rather than below it.
        showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0], location[1]);
    }
}
