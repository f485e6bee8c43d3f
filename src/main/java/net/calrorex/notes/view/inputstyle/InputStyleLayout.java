/*
 * Hosts the editor's style panel: a main page with text style, alignment and title style controls,
 * plus separate list mode, text size and font pages. setMode shows exactly one of the four. Calls
 * from the editor fan out to the children: setFontStyle pushes the current style, applyTheme
 * recolours them and setActivity hands each one the activity. Every visibility change is reported
 * back to a NoteEditActivity host, and showing the panel while the font page is visible scrolls
 * the font list to its selection.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.richeditorlibrary.editor.FontStyle;
import com.prisario.richeditorlibrary.editor.TextAlign;
import com.prisario.richeditorlibrary.editor.span.HeadlineSpan;

import app.event.AppUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

public class InputStyleLayout extends FrameLayout {
    private final ListModeLayout listModeLayout;
    private final TextSizeLayout textSizeLayout;
    private final FontTypeLayout fontTypeLayout;
    private final View mainLayout;
    private final TextStyleLayout textStyleLayout;
    private final TextAlignLayout textAlignLayout;
    private final TitleStyleLayout titleStyleLayout;
    /**
     * Holds the last style passed to setFontStyle, which getFontStyle returns unchanged; it starts
     * as FontStyle.noneStyle.
     */
    private FontStyle fontStyle = FontStyle.noneStyle;
    private int backgroundColor = Color.WHITE;
    private BaseActivity activity;

    public void setAlignment(TextAlign textAlign) {
        textAlignLayout.setAlignment(textAlign);
    }

    public enum InputStyleMode {
        MAIN, LIST_MODE, TEXT_SIZE, FONT_TYPE
    }

    public InputStyleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setFontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
        textStyleLayout.applyEditorStyle(fontStyle);
        textAlignLayout.updateStyle(fontStyle);
        titleStyleLayout.applyEditorStyle(fontStyle);
        textSizeLayout.applyFontSize(fontStyle);
    }

    public InputStyleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.layout_input_style, this);

        mainLayout = findViewById(R.id.input_style_main_layout);
        textStyleLayout = mainLayout.findViewById(R.id.input_style_text_style_layout);
        textAlignLayout = mainLayout.findViewById(R.id.input_style_text_align_layout);
        titleStyleLayout = mainLayout.findViewById(R.id.input_style_title_style_layout);
        listModeLayout = findViewById(R.id.list_mode_layout);
        textSizeLayout = findViewById(R.id.text_size_layout);
        fontTypeLayout = findViewById(R.id.font_type_layout);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void searchFonts(String keyWord) {
        fontTypeLayout.searchFonts(keyWord);
    }

    public void applyTheme(Theme theme) {
        // Light themes get white and all others a fixed dark colour. The value is also stored so
        // that getBackgroundColor can return it.
        this.backgroundColor = theme.isLight() ? Color.WHITE : 0xFF202225;
        setBackgroundColor(backgroundColor);
        textStyleLayout.applyTheme(theme);
        textAlignLayout.applyTheme(theme);
        titleStyleLayout.applyTheme(theme);
        listModeLayout.applyTheme(theme);
        textSizeLayout.applyTheme(theme);
        fontTypeLayout.onThemeChanged(theme);
    }

    public void updateHeadlineStyle(int headlineStyle) {
        // Styles that HeadlineSpan rejects are ignored. For a valid style, entry 0 of the text
        // style row takes the headline's bold flag, and the size control moves to the headline's
        // font size.
        if (HeadlineSpan.isValid(headlineStyle)) {
            textStyleLayout.setStyleSelected(0, HeadlineSpan.isBold(headlineStyle));
            textSizeLayout.setSizeProgress(HeadlineSpan.getFontSize(headlineStyle));
        }
    }

    public void show(boolean isAnimation) {
        // With animation, the alpha is set to 0 before the view becomes visible, then fades to 1
        // over 200 ms. Without animation, any running fade is cancelled first so it cannot later
        // overwrite the alpha of 1.
        if (isAnimation) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200l).start();
        } else {
            animate().cancel();
            setAlpha(1f);
        }
        setVisibility(VISIBLE);
    }

    public void selectFontSize(int size) {
        textSizeLayout.setSizeProgress(size);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public void setMode(InputStyleMode mode) {
        // Each page is visible only for its own mode. For example, TEXT_SIZE hides the main, list
        // mode and font pages.
        AppUtils.setViewVisibility(mainLayout, mode == InputStyleMode.MAIN ? VISIBLE : GONE);
        AppUtils.setViewVisibility(listModeLayout, mode == InputStyleMode.LIST_MODE ? VISIBLE : GONE);
        AppUtils.setViewVisibility(textSizeLayout, mode == InputStyleMode.TEXT_SIZE ? VISIBLE : GONE);
        AppUtils.setViewVisibility(fontTypeLayout, mode == InputStyleMode.FONT_TYPE ? VISIBLE : GONE);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        textStyleLayout.setActivity(activity);
        textAlignLayout.setActivity(activity);
        titleStyleLayout.setActivity(activity);
        listModeLayout.setActivity(activity);
        textSizeLayout.setActivity(activity);
        fontTypeLayout.setActivity(activity);
    }

    /**
     * Overridden so that every visibility change, including the ones made by hide() and show(), is
     * reported to a NoteEditActivity host along with whether the panel is now VISIBLE.
     */
    @Override
    public void setVisibility(int visibility) {
        // After the base call, isShowing reads this view's new visibility, so the font list
        // scrolls only when the panel is visible with the font page active.
        super.setVisibility(visibility);
        // 只有当当前正在显示字体页面且可见时，才尝试滚动到选中项
        if (isShowing() && fontTypeLayout.getVisibility() == View.VISIBLE) {
            fontTypeLayout.scrollToSelected();
        }
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onInputStyleToggled(this, visibility == View.VISIBLE);
        }
    }
}
