/*
 * Shows a five-column grid of preset colors, for text in mode 0 or for background in any other
 * mode, plus one trailing cell that opens CustomColorDialog for a free choice. The constructor
 * picks the palette and finds the selected index. ColorAdapter sizes the grid to the palette plus
 * that extra cell, and ColorViewHolder draws each cell and handles taps. Tapping a preset closes
 * the dialog and reports the color with the mode through ColorSelectListener. Colors from the
 * custom picker are reported live while this dialog stays open, and closing the picker refreshes
 * the grid.
 */
package dialog;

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

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ArrayUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.dialog.ThemedDialog;
import app.recycler.GridSpacingDecoration;
import app.res.DrawableLoader;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.util.ColorUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

public class FontBgColorDialog extends ThemedDialog {

    /**
     * The first and last entries are equal, so the sweep gradient drawn on the custom cell closes
     * without a seam.
     */
    public final static int[] CUSTOM_GRADIENT_COLORS = new int[]{0xfffb0cef, 0xfffed61a, 0xff28fe14, 0xff06fbf1, 0xff5891fe, 0xfffc11e8, 0xfffb0cef};

    /**
     * Text palette of 19 entries. With the custom cell the grid holds 20 items, which is 4 full
     * rows of 5.
     */
    public final static int[] FONT_COLORS = new int[]{Color.BLACK, Color.GRAY, 0xffe64347, 0xff6fc32f, 0xff0070ce,
            Color.WHITE, 0xff7affa6, 0xff54caff, 0xff81afff, 0xffd28dff,
            0xffffaaa7, 0xffffd600, 0xff788aff, 0xfffd14c1, 0xff002f8d, 0xffb8fb00, 0xffffa202, 0xff6efff0, 0xff9956ff};
    /**
     * Background palette of 14 entries, starting with the transparent clear entry. With the custom
     * cell the grid holds 15 items, which is 3 rows of 5.
     */
    public final static int[] BG_COLORS = new int[]{Color.TRANSPARENT, 0x807affa6, 0x8054caff, 0x8081afff, 0x80d28dff,
            0x80ffaaa7, 0x80ffd600, 0x80788aff, 0x80fd14c1, 0x80002f8d,
            0x80b8fb00, 0x80ffa74e, 0x806efff0, 0x809956ff};
    private final int mode;
    private final int[] colors;
    private ColorSelectListener colorSelectListener;
    private int selectedColor;
    private ColorAdapter adapter;
    private int selectedIndex;

    public FontBgColorDialog(BaseActivity activity, int mode, int color, ColorSelectListener listener) {
        super(activity);
        // Any mode other than 0 uses the background palette, and the same mode value is passed
        // back to the listener.
        this.colors = (mode == 0) ? FONT_COLORS : BG_COLORS;
        this.mode = mode;
        this.selectedColor = color;
        this.colorSelectListener = listener;
        // Derives selectedIndex before any cell is bound, so the first bind already marks the
        // right cell.
        setSelectedColor(color);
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

    /**
     * The listener is optional. The mode tells the receiver which palette the color belongs to.
     */
    private void notifyColorChanged(int color) {
        if (colorSelectListener != null) {
            colorSelectListener.onColorSelected(mode, color);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_font_bg_color, null);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing and vertical padding are converted from dp, so the grid keeps its proportions
        // across screen densities.
        int gap = DensityUtils.dpToPx(activity, 28);
        int topPadding = DensityUtils.dpToPx(activity, 18);
        int bottomPadding = DensityUtils.dpToPx(activity, 30);
        recyclerView.addItemDecoration(
                new GridSpacingDecoration(layoutManager, gap, topPadding, bottomPadding));
        adapter = new ColorAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void setSelectedColor(int color) {
        this.selectedColor = color;
        // A color not in the palette, such as one chosen in the custom picker, maps to
        // colors.length, which is the index of the trailing custom cell. For example, an unlisted
        // text color gives 19, so that cell shows as selected.
        selectedIndex = ArrayUtils.indexOf(colors, color);
        if (selectedIndex == -1) {
            selectedIndex = colors.length;
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(int mode, int color);
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView colorView;
        /**
         * Adapter position from the last bind. onClick reads it to tell a palette cell from the
         * custom cell.
         */
        private int position;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color);
            itemView.setOnClickListener(this);
        }

        public void bindColor(int position) {
            this.position = position;
            // Positions below colors.length are palette cells. The one extra position is the
            // custom cell.
            if (position < colors.length) {
                int color = colors[position];
                if (color == Color.WHITE) {
                    // The filter is cleared because holders are recycled, and a reused view may
                    // still carry the previous cell's color filter.
                    colorView.clearColorFilter();
                    colorView.setImageResource(R.drawable.font_color_selector_white);
                } else if (color == Color.TRANSPARENT) {
                    colorView.clearColorFilter();
                    colorView.setImageResource(R.drawable.vector_clear_color);
                    Theme theme = ThemeManager.getInstance().getCurrentTheme();
                    // The clear icon is tinted from the theme current at bind time, so a theme
                    // change shows only after the grid is rebound.
                    ImageViewCompat.setImageTintList(colorView, ColorUtils.createTintList(theme.isDark() ? 0x40000000 : 0x80ffffff, theme.getTextColor()));
                } else {
                    colorView.setImageResource(R.drawable.font_color_selector);
                    colorView.setColorFilter(color);
                }
            } else {
                colorView.clearColorFilter();
                ImageViewCompat.setImageTintList(colorView, null);
                // The custom cell is a sweep-gradient circle. The plain circle and a version
                // layered under the custom-color overlay both go into
                // ColorUtils.createStateDrawable.
                GradientDrawable customBg = new GradientDrawable();
                customBg.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                customBg.setShape(GradientDrawable.OVAL);
                customBg.setColors(CUSTOM_GRADIENT_COLORS);
                Drawable[] drawables = new Drawable[2];
                drawables[0] = customBg;
                drawables[1] = DrawableLoader.getDrawable(activity, R.drawable.font_color_select_custom);
                LayerDrawable colorItemBg = new LayerDrawable(drawables);
                colorView.setImageDrawable(ColorUtils.createStateDrawable(customBg, colorItemBg, null));
            }
            // Only the cell at selectedIndex is selected. The check runs on every bind, so
            // notifyDataSetChanged after a custom pick moves the mark.
            colorView.setSelected(selectedIndex == position);
        }

        @Override
        public void onClick(View v) {
            if (position == colors.length) {
                // Passing the current content height keeps the picker window the same height as
                // this grid. Before layout the height is 0, and the picker then falls back to its
                // default height.
                int height = contentView != null ? contentView.getHeight() : 0;
                new CustomColorDialog(activity, selectedColor, height, new CustomColorDialog.ColorPickCallback() {
                    @Override
                    public void onColorPicked(int color) {
                        // Each picked color updates the selection and is reported right away, so
                        // the receiver can apply it while the picker is still open.
                        setSelectedColor(color);
                        notifyColorChanged(color);
                    }

                    @Override
                    public void onDismiss() {
                        if (adapter != null) {
                            // Rebinds all cells once the picker closes, so the selection mark
                            // reflects the last picked color.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).show();
                return;
            }
            // Dismisses before reporting, so the receiver acts after this dialog has closed.
            dismiss();
            notifyColorChanged(colors[position]);
        }
    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {

        private final LayoutInflater inflater;

        public ColorAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            holder.bindColor(position);
        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ColorViewHolder(inflater.inflate(R.layout.dialog_font_bg_color_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // One more than the palette size, to hold the custom cell.
            return colors.length + 1;
        }
    }
}
