/*
 * Shows a grid of text colour swatches. Four inflated groups of five give 20 swatches: the leading
 * ones are tinted from the font_colors resource array, and the last one is a custom swatch that
 * opens a colour dialog. Choosing a palette swatch or a custom colour updates selectedColor and
 * reports it to a NoteEditActivity host, whereas setColor only marks the matching swatch and
 * reports nothing. Each swatch holds its own index, and selection is shown through the selected
 * state of the swatch images.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lb.library.ArrayUtil;

import dialog.CustomColorDialog;

import helper.ColorHelper;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.res.DrawableLoader;

import app.util.ColorUtils;

public class TextColorLayout extends FrameLayout {
    /**
     * These are the colours of the custom swatch's sweep gradient. The first and last entries are
     * equal, so the start and end of the ring meet without a seam.
     */
    public static final int[] presetColors = new int[]{0xFFFB0CEF, 0xFFFED61A, 0xFF28FE14, 0xFF06FBF1, 0xFF5891FE, 0xFFFC11E8, 0xFFFB0CEF};
    private int[] paletteColors;
    private List<ColorSwatch> swatches = new ArrayList();
    private BaseActivity activity;
    /**
     * Holds the last colour chosen or set. It seeds the custom dialog and is the colour the
     * dialog's dismiss handler re-selects.
     */
    private int selectedColor;

    public TextColorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void addColorGroup(View groupView) {
        ImageView color1 = groupView.findViewById(R.id.color_1);
        ImageView color2 = groupView.findViewById(R.id.color_2);
        ImageView color3 = groupView.findViewById(R.id.color_3);
        ImageView color4 = groupView.findViewById(R.id.color_4);
        ImageView color5 = groupView.findViewById(R.id.color_5);
        swatches.add(new ColorSwatch(color1));
        swatches.add(new ColorSwatch(color2));
        swatches.add(new ColorSwatch(color3));
        swatches.add(new ColorSwatch(color4));
        swatches.add(new ColorSwatch(color5));
    }

    /**
     * Swatch i shows paletteColors[i]. The last swatch, index 19 with four groups, always becomes
     * the custom swatch even when the palette is longer. Swatches past the end of the palette keep
     * their layout image.
     */
    private void bindSwatches() {
        for (int i = 0; i < swatches.size(); i++) {
            ColorSwatch swatch = swatches.get(i);
            swatch.bind(i);
            if (i == swatches.size() - 1) {
                swatch.showCustomSwatch();
            } else if (i < paletteColors.length) {
                swatch.setSwatchColor(paletteColors[i]);
            }
        }
    }

    private void notifyColorSelected(int color) {
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onTextColorChanged(this, color);
        }
    }

    private void selectSwatch(int index, boolean isNotify) {
        for (ColorSwatch swatch : swatches) {
            swatch.updateSelection(index);
        }
        // The highlight always follows index. The colour is taken and reported only for a
        // notifying call whose index lies inside the palette, so an index past the palette moves
        // the highlight alone.
        if (isNotify && index >= 0 && index < paletteColors.length) {
            selectedColor = paletteColors[index];
            notifyColorSelected(selectedColor);
        }
    }

    public void setColor(int color) {
        selectedColor = color;
        // An exact palette match is looked up first. Any colour ColorHelper counts as white then
        // maps to index 5, and any it counts as dark maps to index 0, overriding that match.
        // Anything still unmatched falls to the last swatch. Example: a colour that is not in the
        // palette and is neither white nor dark gives -1 and selects swatch 19.
        int index = ArrayUtil.indexOf(paletteColors, color);
        if (ColorHelper.isWhiteColor(color)) {
            index = 5;
        } else if (ColorHelper.isDarkColor(color)) {
            index = 0;
        }
        if (index == -1) {
            index = swatches.size() - 1;
        }
        selectSwatch(index, false);
    }

    private class ColorSwatch implements View.OnClickListener {
        private final ImageView image;
        private int index;
        private boolean customMode;

        public ColorSwatch(ImageView image) {
            this.image = image;
            image.setOnClickListener(this);
        }

        public void showCustomSwatch() {
            customMode = true;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColors(presetColors);
            Drawable[] drawables = new Drawable[]{gradientDrawable,
                    DrawableLoader.getDrawable(getContext(), R.drawable.font_color_select_custom)};
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            image.setImageDrawable(ColorUtils.createStateDrawable(gradientDrawable, layerDrawable, null));
        }

        public void setSwatchColor(int color) {
            // White swaps in a dedicated drawable and clears any filter. Every other colour is
            // applied as a colour filter on the existing image.
            if (color == Color.WHITE) {
                image.clearColorFilter();
                // white
                image.setImageResource(R.drawable.font_color_selector_white);
            } else {
                image.setColorFilter(color);
            }
        }

        /**
         * Resets customMode, so only the swatch that bindSwatches marks afterwards acts as the
         * custom one.
         */
        public void bind(int index) {
            this.index = index;
            customMode = false;
        }

        public void updateSelection(int selectedIndex) {
            image.setSelected(index == selectedIndex);
        }

        @Override
        public void onClick(View v) {
            // The custom swatch opens CustomColorDialog seeded with selectedColor. A pick updates
            // the field and notifies the host, and dismissing the dialog re-runs setColor so the
            // highlight moves to the swatch that matches the final colour. The dialog opens only
            // when the view's context is a BaseActivity or an activity has been set.
            if (customMode) {
                Context context = getContext();
                BaseActivity baseActivity = context instanceof BaseActivity ? (BaseActivity) context : activity;
                if (baseActivity != null) {
                    new CustomColorDialog(activity, selectedColor,
                            0, new CustomColorDialog.ColorPickCallback() {
                        @Override
                        public void onColorPicked(int selectedColor) {
                            TextColorLayout.this.selectedColor = selectedColor;
                            notifyColorSelected(selectedColor);
                        }

                        @Override
                        public void onDismiss() {
                            setColor(selectedColor);
                        }
                    }).show();
                }
            } else {
                selectSwatch(index, true);
            }
        }
    }

    public TextColorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.layout_input_style_text_color, this);

        paletteColors = getResources().getIntArray(R.array.font_colors);
        View row1 = findViewById(R.id.color_group_1);
        View row2 = findViewById(R.id.color_group_2);
        View row3 = findViewById(R.id.color_group_3);
        View row4 = findViewById(R.id.color_group_4);
        addColorGroup(row1);
        addColorGroup(row2);
        addColorGroup(row3);
        addColorGroup(row4);
        bindSwatches();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
