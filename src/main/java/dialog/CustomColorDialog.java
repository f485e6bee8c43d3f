/*
 * Shows a themed color-picker dialog that starts at a given color and reports each color change,
 * and then its own dismissal, through a ColorPickCallback supplied at construction.
 * createContentView makes this dialog the picker's change listener, so picker events flow through
 * onColorChanged to the callback. getWindowHeight lets the caller fix the window height, and
 * applyTheme restyles the tagged title and close views.
 */
package dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.richeditorlibrary.view.colorpicker.ColorPickerView;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.listener.ColorChangeListener;
import app.dialog.ThemedDialog;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

public class CustomColorDialog extends ThemedDialog implements ColorChangeListener {

    private int initialColor;
    private int preferredHeight;
    private ColorPickerView colorPicker;
    private ColorPickCallback listener;

    public CustomColorDialog(BaseActivity activity, int initialColor, int preferredHeight, ColorPickCallback listener) {
        super(activity);
        this.initialColor = initialColor;
        this.preferredHeight = preferredHeight;
        this.listener = listener;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("Title".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDark() ? 0x8a000000 : 0x8affffff);
            }
            return true;
        } else if ("Close".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.isDark() ? 0x8a000000 : 0x8affffff);
                ViewUtils.setBackground(view, DrawableUtils.createRippleDrawable(Color.TRANSPARENT, theme.getPrimaryColor()));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onColorChanged(int color, boolean fromTouch) {
        if (listener != null) {
            listener.onColorPicked(color);
        }
    }

    @Override
    protected int getWindowHeight(Configuration newConfig) {
        // A positive preferred height overrides the base height. A value of 0 or less falls back
        // to the default, for example when a caller has no measured content and passes 0.
        if (preferredHeight > 0) {
            return preferredHeight;
        }
        return super.getWindowHeight(newConfig);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Base dismissal runs before the callback, so the callback sees the dialog already closed.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_font_custom_color, null);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        colorPicker = view.findViewById(R.id.color_picker);
        // The listener is attached before the initial color is set, so onColorChanged is already
        // in place for any change the picker reports from this point on.
        colorPicker.setOnColorChangeListener(this);
        colorPicker.setColor(initialColor);
        colorPicker.setDarkMode(!ThemeManager.getInstance().getCurrentTheme().isDark());
        return view;
    }

    public interface ColorPickCallback {
        void onColorPicked(int color);

        void onDismiss();
    }
}
