package popup;

import app.popup.PopupItem;

/**
 * Popup row with the builder names that the list-fragment menus use.
 */
public class MenuItem extends PopupItem {

    private MenuItem(int id) {
        super(id);
    }

    public static MenuItem of(int id) {
        return new MenuItem(id);
    }

    public static MenuItem textItem(int id) {
        return new MenuItem(id);
    }

    public static MenuItem ofSubMenu(int id) {
        MenuItem item = new MenuItem(id);
        item.markSubMenu();
        return item;
    }

    public static MenuItem checkItem(int id, boolean checked) {
        MenuItem item = new MenuItem(id);
        item.markCheckable(checked);
        return item;
    }

    public static MenuItem subHeader(int id) {
        MenuItem item = new MenuItem(id);
        item.markSection();
        return item;
    }

    public MenuItem icon(int iconRes) {
        setIcon(iconRes);
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        super.setIcon(iconRes);
        return this;
    }

    public MenuItem text(CharSequence text) {
        setTitle(text);
        return this;
    }
}
