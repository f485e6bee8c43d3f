/*
 * Lets the user pick a text color (mode 0) or background color (any other mode) from a five-column
 * grid of presets, followed by one extra cell that opens CustomColorDialog. selectedIndex marks
 * the cell drawn as selected: the preset's position, or colors.length for a color not in the list,
 * which is the custom cell. Tapping a preset closes the dialog and reports the color. The custom
 * cell keeps this dialog open, reports each color picked in the nested dialog and redraws the grid
 * when that dialog closes. Results reach ColorSelectListener together with the mode.
 */
package app.dialog;

import app.common.ArrayUtils;
import app.common.ColorUtils2;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration2.GridSpacingDecoration;

import app.skin.SkinManager;
import app.skin.Style;

import dialog3.BaseThemedDialog;

import app.res.DrawableLoader;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FontBgColorDialog extends BaseThemedDialog {
    private final ColorSelectListener listener;
    /**
     * Either textColors or bgColors, fixed by mode at construction.
     */
    private final int[] colors;
    /**
     * Sent back as the type argument of onColorSelected.
     */
    private final int mode;
    private int selectedColor;
    private ColorAdapter adapter;
    private int selectedIndex;

    public FontBgColorDialog(BaseActivity activity, int mode, int selectedColor, ColorSelectListener listener) {
        super(activity);
        // colors must be set before setSelectedColor below, which searches it.
        this.colors = mode == 0 ? textColors : bgColors;
        this.mode = mode;
        this.selectedColor = selectedColor;
        this.listener = listener;
        setSelectedColor(selectedColor);
    }




    private void notifyColorSelected(int selectedColor) {
        if (listener != null) listener.onColorSelected(mode, selectedColor);
    }

    private void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        this.selectedIndex = ArrayUtils.indexOf(colors, selectedColor);
        // -1 means the color is not a preset, so the index moves to colors.length and the trailing
        // custom cell shows as selected. That is 19 for text colors and 14 for background colors.
        if (selectedIndex == -1) {
            selectedIndex = colors.length;
        }
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        if ("Title".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.isFocused() ? 0x8a000000 : 0x8affffff);
            }
            return true;
        } else if ("Close".equals(tag)){
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(style.isFocused() ? 0x8a000000 : 0x8affffff);
                ViewUtils.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT,style.getAccentTint()));
            }
            return true;
        }
        return super.apply(style, tag, view);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.dialog_font_bg_color, null);
        root.findViewById(R.id.close).setOnClickListener(view1 -> dismiss());
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager, DensityUtils.dp2px(activity, 28), DensityUtils.dp2px(activity, 18), DensityUtils.dp2px(activity, 30)));
        // The adapter is kept in a field so the custom-color callback can refresh the grid.
        recyclerView.setAdapter(adapter = new ColorAdapter());
        return root;
    }

    public interface ColorSelectListener {
        /**
         * @param type 类型：0-文字颜色；1-背景颜色
         */
        void onColorSelected(int type, int color);
    }

    public static final int[] textColors = {
            -16777216, -7829368, -1686713, -9452753, -16748338, -1, -8716378, -11220225,
            -8278017, -2978305, -21849, -10752, -8877313, -191295, -16765043, -4654336, -24062, -9502736, -6727937
    };
    /**
     * The first entry is 0, Color.TRANSPARENT, which is drawn as a clear-color icon.
     */
    public static final int[] bgColors = {
            0, -2139422810, -2141926657, -2138984449, -2133684737, -2130728281, -2130717184,
            -2139583745, -2130897727, -2147471475, -2135360768, -2130729138, -2140209168, -2137434369
    };
    /**
     * Sweep gradient stops for the custom cell; the first and last stops are equal, so the sweep
     * meets itself without a jump.
     */
    public static final int[] gradientColors = {
            -324369, -76262, -14090732, -16319503, -10972674, -257560, -324369
    };

    private class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
        private final LayoutInflater inflater = activity.getLayoutInflater();

        @Override
        public void onBindViewHolder(ColorViewHolder viewHolder, int position) {
            viewHolder.bind(position);
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(inflater.inflate(R.layout.dialog_font_bg_color_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // One cell beyond the presets for the custom color.
            return colors.length + 1;
        }
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imageView;
        /**
         * Kept for onClick and updated on every bind, because holders are reused for other
         * positions.
         */
        private int position;

        public ColorViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.color);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            if (position < colors.length) {
                int color = colors[position];
                // White gets its own selector drawable and no filter, instead of the usual swatch
                // with a color filter.
                if (color == Color.WHITE) {
                    imageView.clearColorFilter();
                    imageView.setImageResource(R.drawable.font_color_selector_white);
                } else if (color == Color.TRANSPARENT) {
                    imageView.clearColorFilter();
                    imageView.setImageResource(R.drawable.vector_clear_color);
                    Style style = SkinManager.getInstance().getStyle();
                    ImageViewCompat.setImageTintList(imageView, ColorUtils2.createColorStateList(style.isFocused() ? 0x40000000 : 0x80ffffff, style.getDefaultColor()));
                } else {
                    imageView.setImageResource(R.drawable.font_color_selector);
                    imageView.setColorFilter(color);
                }
            } else { // custom color
                // Filter and tint are cleared because a reused holder may still carry a preset's
                // filter or the clear icon's tint.
                imageView.clearColorFilter();
                ImageViewCompat.setImageTintList(imageView, null);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                gradientDrawable.setShape(GradientDrawable.OVAL);
                gradientDrawable.setColors(gradientColors);
                Drawable[] layers = {gradientDrawable, DrawableLoader.getDrawable(activity, R.drawable.font_color_select_custom)};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                imageView.setImageDrawable(ColorUtils2.createSelectorDrawable(gradientDrawable, layerDrawable, null));
            }
            // Set on every bind so a reused holder does not keep another cell's selection.
            imageView.setSelected(selectedIndex == position);
        }

        @Override
        public void onClick(View view) {
            if (position == colors.length) {
                // The nested dialog opens at this dialog's content height; with no content view 0
                // is passed and CustomColorDialog uses its default height.
                int windowHeight = contentView != null ? contentView.getHeight() : 0;
                new CustomColorDialog(activity, selectedColor, windowHeight, new CustomColorDialog.ColorPickListener() {
                    @Override
                    public void onColorPicked(int color) {
                        // Each pick updates the selection and reports right away, while this
                        // dialog stays open.
                        setSelectedColor(color);
                        notifyColorSelected(color);
                    }

                    @Override
                    public void onDismiss() {
                        // Redraws every cell so the selection mark follows the last picked color.
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }).show();
            } else {
                // A preset tap leaves selectedIndex unchanged; the dialog is closed first and then
                // the color is reported.
                dismiss();
                notifyColorSelected(colors[position]);
            }
        }
    }
}
