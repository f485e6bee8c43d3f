/*
 * Shows indent and alignment buttons in a horizontal row. updateStyle keeps their enabled and
 * selected states in step with the current FontStyle. Clicks go to a NoteEditActivity host by view
 * id, so this row only reflects state and never changes the alignment itself.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ImageViewCompat;

import com.prisario.richeditorlibrary.editor.FontStyle;
import com.prisario.richeditorlibrary.editor.TextAlign;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

import app.util.ColorUtils;
import app.util2.DensityUtils;
import app.util2.ViewUtils;

public class TextAlignLayout extends LinearLayout implements View.OnClickListener {
    private BaseActivity activity;
    private ImageView addIndentButton;
    private ImageView removeIndentButton;
    private ImageView alignLeftButton;
    private ImageView alignCenterButton;
    private ImageView alignRightButton;

    public TextAlignLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * There are four cases. noneStyle disables the whole row, and titleStyle deselects and
     * disables every button. A style that supports alignment selects its alignment and allows
     * indenting only when left-aligned. Any other style disables and deselects every button.
     * Example: a left-aligned style with canIndent true and canUnIndent false enables add indent
     * and disables remove indent.
     */
    public void updateStyle(FontStyle style) {
        if (style == FontStyle.noneStyle) {
            ViewUtils.setViewEnabled(this, false);
        } else {
            ViewUtils.setViewEnabled(this, true);
            if (style == FontStyle.titleStyle) {
                // 标题不能调整
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(false);
                alignLeftButton.setEnabled(false);
                alignCenterButton.setEnabled(false);
                alignRightButton.setEnabled(false);
                addIndentButton.setEnabled(false);
                removeIndentButton.setEnabled(false);
            } else if (style.supportTextAlign) {
                // setAlignment re-enables the three alignment buttons, which the title and
                // unsupported branches may have disabled on an earlier call.
                setAlignment(style.textAlign);
                // For centre and right alignment the indent buttons stay off, whatever canIndent
                // and canUnIndent say.
                if (style.textAlign == TextAlign.ALIGN_LEFT) {
                    addIndentButton.setEnabled(style.canIndent);
                    removeIndentButton.setEnabled(style.canUnIndent);
                } else {
                    addIndentButton.setEnabled(false);
                    removeIndentButton.setEnabled(false);
                }
            } else {
                alignLeftButton.setEnabled(false);
                alignCenterButton.setEnabled(false);
                alignRightButton.setEnabled(false);
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(false);
                addIndentButton.setEnabled(false);
                removeIndentButton.setEnabled(false);
            }
        }
    }

    public TextAlignLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(context, 24);
        setPadding(padding, 0, padding, 0);

        View.inflate(context, R.layout.layout_input_style_text_align, this);
        addIndentButton = findViewById(R.id.add_indent);
        removeIndentButton = findViewById(R.id.remove_indent);
        alignLeftButton = findViewById(R.id.align_left);
        alignCenterButton = findViewById(R.id.align_center);
        alignRightButton = findViewById(R.id.align_right);

        addIndentButton.setOnClickListener(this);
        removeIndentButton.setOnClickListener(this);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);
    }

    public void applyTheme(Theme theme) {
        // Each button's tint is a state list built from iconColor, selectedColor (the theme
        // colour) and disabledColor, which is black or white at alpha 0x40, about 25 percent.
        int iconColor = theme.isLight() ? 0x8A000000 : 0xFFD2D2D3;
        int selectedColor = theme.getThemeColor();
        int disabledColor = theme.isLight() ? 0x40000000 : 0x40FFFFFF;
        ImageViewCompat.setImageTintList(addIndentButton, ColorUtils.createStateList(iconColor, selectedColor, disabledColor));
        ImageViewCompat.setImageTintList(removeIndentButton, ColorUtils.createStateList(iconColor, selectedColor, disabledColor));
        ImageViewCompat.setImageTintList(alignLeftButton, ColorUtils.createStateList(iconColor, selectedColor, disabledColor));
        ImageViewCompat.setImageTintList(alignCenterButton, ColorUtils.createStateList(iconColor, selectedColor, disabledColor));
        ImageViewCompat.setImageTintList(alignRightButton, ColorUtils.createStateList(iconColor, selectedColor, disabledColor));
    }

    /**
     * Enables all three alignment buttons and selects the one that matches textAlign. A value that
     * matches none of the three leaves all of them unselected.
     */
    public void setAlignment(TextAlign textAlign) {
        alignLeftButton.setEnabled(true);
        alignCenterButton.setEnabled(true);
        alignRightButton.setEnabled(true);
        alignLeftButton.setSelected(textAlign == TextAlign.ALIGN_LEFT);
        alignCenterButton.setSelected(textAlign == TextAlign.ALIGN_CENTER);
        alignRightButton.setSelected(textAlign == TextAlign.ALIGN_RIGHT);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setActivity supplies a NoteEditActivity.
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onInsertMenuItem(v.getId(), v);
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
