package net.calrorex.notes.entity;

/**
 * One entry of the widget gallery: its size title and the skin it opens with.
 */
public class WidgetItem {
    private final int titleResId;
    private final WidgetSkin skin;

    public WidgetItem(int titleResId, WidgetSkin skin) {
        this.titleResId = titleResId;
        this.skin = skin;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public WidgetSkin getSkin() {
        return skin;
    }
}
