/*
 * Describes how one widget skin is drawn: a fixed type, id and thumbnail set at construction, plus
 * optional image layers, content margins and colours added through setters that return this, so a
 * skin can be built in one chained expression. The object is mutable after construction and is
 * shared wherever the same instance is passed.
 */
package net.calrorex.notes.entity;

import android.graphics.RectF;

/**
 * A widget skin: its type group, id and thumbnail, the image layers and the colours. The setters
 * return the skin so the catalogs can build each one in a chain.
 */
public class WidgetSkin {
    /**
     * The type, id and thumbnail are the only final fields; every other field can be changed at
     * any time through its setter.
     */
    private final int type;
    private final int id;
    private final int thumbId;
    /**
     * Each image layer stays null until its setter is called, so code reading a skin must handle a
     * missing layer.
     */
    private WidgetImage background;
    private WidgetImage titleBg;
    private WidgetImage settingBg;
    private WidgetImage outLine;
    private WidgetImage topImage;
    private WidgetImage bottomImage;
    private WidgetImage dotNoteBg;
    private WidgetImage dotReminderBg;
    /**
     * Kept by reference: the getter returns the same RectF that was passed in, so changing it from
     * outside changes this skin's margins too.
     */
    private RectF contentMargin;
    /**
     * Colour fields default to 0 when never set; the text background's alpha is kept apart as a
     * float instead of being folded into the colour int.
     */
    private int textBgColor;
    private float textBgColorAlpha;
    private int titleColor;
    private int textColor;
    private int dividerColor;

    public WidgetSkin(int type, int id, int thumbId) {
        this.type = type;
        this.id = id;
        this.thumbId = thumbId;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getThumbId() {
        return thumbId;
    }

    public WidgetImage getBackground() {
        return background;
    }

    /**
     * Like every setter here, it returns this, so a chain such as new WidgetSkin(t, i,
     * th).setBackground(b).setTitleColor(c) builds a full skin in one expression.
     */
    public WidgetSkin setBackground(WidgetImage background) {
        this.background = background;
        return this;
    }

    public WidgetImage getTitleBg() {
        return titleBg;
    }

    public WidgetSkin setTitleBg(WidgetImage titleBg) {
        this.titleBg = titleBg;
        return this;
    }

    public WidgetImage getSettingBg() {
        return settingBg;
    }

    public WidgetSkin setSettingBg(WidgetImage settingBg) {
        this.settingBg = settingBg;
        return this;
    }

    public WidgetImage getOutLine() {
        return outLine;
    }

    public WidgetSkin setOutLine(WidgetImage outLine) {
        this.outLine = outLine;
        return this;
    }

    public WidgetImage getTopImage() {
        return topImage;
    }

    public WidgetSkin setTopImage(WidgetImage topImage) {
        this.topImage = topImage;
        return this;
    }

    public WidgetImage getBottomImage() {
        return bottomImage;
    }

    public WidgetSkin setBottomImage(WidgetImage bottomImage) {
        this.bottomImage = bottomImage;
        return this;
    }

    public WidgetImage getDotNoteBg() {
        return dotNoteBg;
    }

    public WidgetSkin setDotNoteBg(WidgetImage dotNoteBg) {
        this.dotNoteBg = dotNoteBg;
        return this;
    }

    public WidgetImage getDotReminderBg() {
        return dotReminderBg;
    }

    public WidgetSkin setDotReminderBg(WidgetImage dotReminderBg) {
        this.dotReminderBg = dotReminderBg;
        return this;
    }

    public RectF getContentMargin() {
        return contentMargin;
    }

    public WidgetSkin setContentMargin(RectF contentMargin) {
        this.contentMargin = contentMargin;
        return this;
    }

    public int getTextBgColor() {
        return textBgColor;
    }

    public WidgetSkin setTextBgColor(int textBgColor) {
        this.textBgColor = textBgColor;
        return this;
    }

    public float getTextBgColorAlpha() {
        return textBgColorAlpha;
    }

    public WidgetSkin setTextBgColorAlpha(float textBgColorAlpha) {
        this.textBgColorAlpha = textBgColorAlpha;
        return this;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public WidgetSkin setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public WidgetSkin setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public WidgetSkin setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }
}
