/*
 * Wraps a ColorPickerView in a themed dialog and relays each color change and the final dismissal
 * to a ColorPickListener. The caller supplies the starting color and an optional fixed window
 * height. createContentView wires the close button, registers the dialog as the picker's listener,
 * and then loads the initial color and a dark-mode flag taken from the skin style.
 */
package app.dialog;

import app.util2.DrawableUtils;
import app.util2.ViewUtils;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.richeditorlibrary.view.colorpicker.ColorPickerView;

import app.skin.SkinManager;
import app.skin.Style;

import dialog3.BaseThemedDialog;

import app.listener.ColorChangeListener;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class CustomColorDialog extends BaseThemedDialog implements ColorChangeListener {
    /**
     * Loaded into the picker in createContentView.
     */
    private int initialColor;
    /**
     * Zero or less means the base class height is used.
     */
    private int fixedHeight;
    private ColorPickerView colorPicker;
    private ColorPickListener listener;

    public CustomColorDialog(BaseActivity activity, int initialColor, int height, ColorPickListener listener) {
        super(activity);
        this.initialColor = initialColor;
        this.fixedHeight = height;
        this.listener = listener;
    }

    @Override
    public void onColorChanged(int color, boolean fromUser) {
        // Forwards each change the picker reports, whatever fromUser says; the listener is
        // optional.
        if (listener != null) listener.onColorPicked(color);
    }

    @Override
    protected int getWindowHeight(Configuration configuration) {
        // FontBgColorDialog passes its own content height here so the two dialogs match, and
        // passes 0 when it has no content view, which falls through to the base height.
        if (fixedHeight > 0) {
            return fixedHeight;
        }
        return super.getWindowHeight(configuration);
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        if ("Title".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.isFocused() ? 0x8a000000 : 0x8affffff);
            }
            return true;
        } else if ("Close".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(style.isFocused() ? 0x8a000000 : 0x8affffff);
                ViewUtils.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, style.getAccentTint()));
            }
            return true;
        }
        return super.apply(style, tag, view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal so the caller can refresh what it shows, as
        // FontBgColorDialog does by redrawing its grid.
        if (listener != null) listener.onDismiss();
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.dialog_font_custom_color, null);
        root.findViewById(R.id.close).setOnClickListener(view1 -> dismiss());
        colorPicker = root.findViewById(R.id.color_picker);
        // The listener is registered before setColor, so any change callback that setColor raises
        // also reaches onColorPicked.
        colorPicker.setOnColorChangeListener(this);
        colorPicker.setColor(initialColor);
        // Dark mode is on when the style is not focused, the same flag that picks the title and
        // close colors in apply.
        colorPicker.setDarkMode(!SkinManager.getInstance().getStyle().isFocused());
        return root;
    }

    public interface ColorPickListener {
        void onColorPicked(int color);

        void onDismiss();
    }
}
