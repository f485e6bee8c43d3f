/*
 * Extends the text style bar with a font size button and its spacer, both made visible in the
 * constructor, and lets the caller tint every icon directly instead of from a theme. Clicks on the
 * font size button go straight to the NoteEditActivity passed to setActivity, which acts as its
 * click listener.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import app.util.ColorUtils;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

public class TextStyleOutSideLayout extends TextStyleLayout  {
    private ImageView fontSizeIcon;

    public TextStyleOutSideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStyleOutSideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fontSizeIcon = findViewById(R.id.font_size);
        fontSizeIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.font_size_space).setVisibility(View.VISIBLE);
    }

    /**
     * Stores defaultColor first, so later highlight and text color fallbacks use the caller's
     * color; the state lists here are built from three colors.
     */
    public void applyColors(int defaultColor, int selectColor, int backgroundColor) {
        this.defaultColor = defaultColor;
        this.defaultBackgroundColor = backgroundColor;
        ImageViewCompat.setImageTintList(boldIcon, ColorUtils.createColorStateList(defaultColor, selectColor, backgroundColor));
        ImageViewCompat.setImageTintList(italicsIcon, ColorUtils.createColorStateList(defaultColor, selectColor, backgroundColor));
        ImageViewCompat.setImageTintList(underlineIcon, ColorUtils.createColorStateList(defaultColor, selectColor, backgroundColor));
        ImageViewCompat.setImageTintList(deleteLineIcon, ColorUtils.createColorStateList(defaultColor, selectColor, backgroundColor));

        ImageViewCompat.setImageTintList(fontBgColorIconBg, ColorStateList.valueOf(this.defaultColor));
        ImageViewCompat.setImageTintList(fontBgColorIcon, ColorStateList.valueOf(this.defaultColor));
        ImageViewCompat.setImageTintList(fontColorIcon, ColorStateList.valueOf(defaultColor));
        ImageViewCompat.setImageTintList(fontSizeIcon, ColorUtils.createColorStateList(defaultColor, selectColor, backgroundColor));
    }

    /**
     * This overloads rather than overrides setActivity: a call through a BaseActivity reference
     * runs the parent version and leaves the font size button without a listener.
     */
    public void setActivity(NoteEditActivity activity) {
        super.setActivity(activity);
        fontSizeIcon.setOnClickListener(activity);
    }

    /**
     * Only changes the icon's look; no activity is notified.
     */
    public void setFontSizeViewSelected(boolean isSelected) {
        fontSizeIcon.setSelected(isSelected);
    }
}
