/*
 * A mutable row description made by the static factories: plain, checkable, sub-menu header or
 * section. The int id also serves as the string resource for the text, so getText resolves it
 * unless setTitle supplied text instead. setTitle and setIcon return the item so calls can be
 * chained. BaseListPopup reads the icon, the text and the disabled flag when it binds rows.
 */
package app.popup;

import android.content.Context;

/**
 * One row of a list popup. The id is the resource given at creation (a string or a view id) and
 * is also the text shown unless a title is set.
 */
public class PopupItem {
    private final int id;
    private CharSequence title;
    private int iconRes;
    private boolean checkable;
    private boolean checked;
    private boolean subMenu;
    private boolean secondary;
    /**
     * Set only for section and title rows; BaseListPopup disables such rows.
     */
    private boolean disabled;

    protected PopupItem(int id) {
        this.id = id;
    }

    public static PopupItem create(int id) {
        return new PopupItem(id);
    }

    public static PopupItem createCheckable(int id, boolean checked) {
        PopupItem item = new PopupItem(id);
        item.checkable = true;
        item.checked = checked;
        return item;
    }

    /**
     * A row that opens a further popup.
     */
    public static PopupItem createHeader(int id) {
        PopupItem item = new PopupItem(id);
        item.subMenu = true;
        return item;
    }

    /**
     * A secondary title row that can't be clicked.
     */
    public static PopupItem createSection(int id) {
        PopupItem item = new PopupItem(id);
        item.secondary = true;
        item.disabled = true;
        return item;
    }

    /**
     * A title row is the same as a section: secondary and not clickable.
     */
    public static PopupItem createTitle(int id) {
        return createSection(id);
    }

    /**
     * Gives subclasses the same flags as createCheckable without going through a factory.
     */
    protected void markCheckable(boolean checked) {
        this.checkable = true;
        this.checked = checked;
    }

    protected void markSubMenu() {
        this.subMenu = true;
    }

    protected void markSection() {
        this.secondary = true;
        this.disabled = true;
    }

    public PopupItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * 0 means no icon, and BaseListPopup hides the icon view then.
     */
    public PopupItem setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public int getId() {
        return id;
    }

    /**
     * The text resource, the text id and getId all return the same id.
     */
    public int getTextRes() {
        return id;
    }

    public int getTextId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean hasSubMenu() {
        return subMenu;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public CharSequence getText(Context context) {
        // With no title set, the id must name a string resource, otherwise getString throws.
        return title != null ? title : context.getString(id);
    }

    public CharSequence getTitle(Context context) {
        return getText(context);
    }
}
