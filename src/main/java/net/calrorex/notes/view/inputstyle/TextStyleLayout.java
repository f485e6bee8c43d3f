/*
 * Shows the bold, italic, underline, strikethrough, text color and highlight buttons for the note
 * editor. Clicks flip a style icon's selection or open a color dialog, and each change is reported
 * to the activity when it is a NoteEditActivity. The editor's current style comes back in through
 * applyEditorStyle, which only updates icons and never notifies. textColor and textBackgroundColor
 * keep the last colors so the dialogs open on them, and defaultColor, set by applyTheme, is the
 * fallback tint for the color icons.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ImageViewCompat;

import com.prisario.richeditorlibrary.editor.FontStyle;

import dialog.FontBgColorDialog;

import app.util.ColorUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

public class TextStyleLayout extends LinearLayout implements View.OnClickListener {
    protected ImageView boldIcon;
    protected ImageView italicsIcon;
    protected ImageView underlineIcon;
    protected ImageView deleteLineIcon;
    protected ImageView fontColorIcon;
    protected ImageView fontBgColorIconBg;
    protected ImageView fontBgColorIcon;
    protected BaseActivity activity;
    /**
     * Replaced by applyTheme; the two update icon methods read it as their fallback tint.
     */
    protected int defaultColor = 0x8A000000;
    protected int defaultBackgroundColor = 0x40000000;
    /**
     * Last known colors, passed to FontBgColorDialog as its starting value.
     */
    protected int textColor;
    protected int textBackgroundColor;

    public TextStyleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.layout_input_style_text_style, this);
        boldIcon = findViewById(R.id.bold);
        italicsIcon = findViewById(R.id.italics);
        underlineIcon = findViewById(R.id.underline);
        deleteLineIcon = findViewById(R.id.delete_line);
        fontColorIcon = findViewById(R.id.font_color);
        fontBgColorIconBg = findViewById(R.id.font_bg_color_icon_bg);
        fontBgColorIcon = findViewById(R.id.font_bg_color_icon);

        boldIcon.setOnClickListener(this);
        italicsIcon.setOnClickListener(this);
        underlineIcon.setOnClickListener(this);
        deleteLineIcon.setOnClickListener(this);
        fontColorIcon.setOnClickListener(this);
        findViewById(R.id.font_bg_color).setOnClickListener(this);
    }

    /**
     * Flips the icon's selection and reports the new state, so each click turns the style on or
     * off.
     */
    private void toggleStyle(int type, View view) {
        view.setSelected(!view.isSelected());
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onStyleChanged(this, type, view.isSelected());
        }
    }

    /**
     * Types 0 to 3 are bold, italic, underline and strikethrough, the same codes onClick uses.
     * Nothing here calls the activity, so it can mirror the editor's style without feedback.
     */
    public void applyEditorStyle(FontStyle fontStyle) {
        setStyleSelected(0, fontStyle.isBold);
        setStyleSelected(1, fontStyle.isItalic);
        setStyleSelected(2, fontStyle.isUnderline);
        setStyleSelected(3, fontStyle.isStrikethrough);

        updateTextColorIcon(fontStyle.fontColor);
        updateBackgroundColorIcon(fontStyle.backgroundColor);
    }

    public void updateBackgroundColorIcon(int fontBackground) {
        this.textBackgroundColor = fontBackground;
        // A white highlight clears the tint so the icon shows its own drawable colors.
        if (app.event.ColorUtils.isWhiteColor(fontBackground)) {
            ImageViewCompat.setImageTintList(fontBgColorIconBg, null);
        } else {
            // Alpha is forced opaque for the tint: 0x40FF0000 becomes 0xFFFF0000. A value of 0
            // uses defaultColor instead.
            int color = fontBackground != 0 ? (0xff000000 | (fontBackground & 0xffffff)) : defaultColor;
            ImageViewCompat
                    .setImageTintList(fontBgColorIconBg, ColorStateList.valueOf(color));
        }
    }

    public void updateTextColorIcon(int fontColor) {
        this.textColor = fontColor;
        // Dark and white text colors are drawn with defaultColor instead of themselves.
        int iconColor = app.event.ColorUtils.isDarkColor(fontColor) || app.event.ColorUtils.isWhiteColor(fontColor) ? defaultColor : fontColor;
        ImageViewCompat.setImageTintList(fontColorIcon, ColorStateList.valueOf(iconColor));
    }

    /**
     * Type codes outside 0..3 are ignored.
     */
    public void setStyleSelected(int type, boolean isSelected) {
        if (type == 0) {
            boldIcon.setSelected(isSelected);
        } else if (type == 1) {
            italicsIcon.setSelected(isSelected);
        } else if (type == 2) {
            underlineIcon.setSelected(isSelected);
        } else if (type == 3) {
            deleteLineIcon.setSelected(isSelected);
        }
    }

    /**
     * Resets every icon tint, the color icons included, to the theme defaults, so call
     * applyEditorStyle afterwards to show the current colors; the color fallbacks only pick up the
     * new defaultColor once this has run.
     */
    public void applyTheme(Theme theme) {
        defaultColor = theme.isDark() ? 0x8A000000 : 0xffd2d2d3;
        defaultBackgroundColor = theme.isDark() ? 0x40000000 : 0x40ffffff;
        int accentColor = theme.getAccentColor();
        ImageViewCompat.setImageTintList(boldIcon, ColorUtils.createColorStateList(defaultColor, accentColor));
        ImageViewCompat.setImageTintList(italicsIcon, ColorUtils.createColorStateList(defaultColor, accentColor));
        ImageViewCompat.setImageTintList(underlineIcon, ColorUtils.createColorStateList(defaultColor, accentColor));
        ImageViewCompat.setImageTintList(deleteLineIcon, ColorUtils.createColorStateList(defaultColor, accentColor));

        ImageViewCompat.setImageTintList(fontColorIcon, ColorStateList.valueOf(defaultColor));
        ImageViewCompat.setImageTintList(fontBgColorIconBg, ColorStateList.valueOf(defaultColor));
        ImageViewCompat.setImageTintList(fontBgColorIcon, ColorStateList.valueOf(defaultColor));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bold:
            toggleStyle(0, view);
            break;
        case R.id.italics:
            toggleStyle(1, view);
            break;
        case R.id.underline:
            toggleStyle(2, view);
            break;
        case R.id.delete_line:
            toggleStyle(3, view);
            break;
        case R.id.font_color:
            // Without an activity the color buttons do nothing.
            if (activity != null) {
                // The dialog gets 0 here and 1 for the highlight button, starting from the stored
                // color; the picked color goes through setTextColor.
                new FontBgColorDialog(activity, 0, textColor, (v, newColor) -> {
                    this.textColor = newColor;
                    setTextColor(newColor);
                }).show();
            }
            break;
        case R.id.font_bg_color:
            if (activity != null) {
                new FontBgColorDialog(activity, 1, textBackgroundColor,
                        (v, newColor) -> {
                            this.textBackgroundColor = newColor;
                            setTextBackgroundColor(newColor);
                        }).show();
            }
            break;
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Unlike updateBackgroundColorIcon, this also reports the color to the activity.
     */
    public void setTextBackgroundColor(int newColor) {
        updateBackgroundColorIcon(newColor);
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onHighlightChanged(this, newColor, true);
        }
    }

    /**
     * Unlike updateTextColorIcon, this also reports the color to the activity.
     */
    public void setTextColor(int newColor) {
        updateTextColorIcon(newColor);
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onTextColorChanged(this, newColor);
        }
    }
}
